/*
 * Drives each downloading screen as a user would: it is picked from the More list, its download
 * dialog is waited out, and then its content and tap handling are checked. Expected text is
 * compared with the source files under stubs/content/src, so a check passes for whichever line the
 * screen picked. The static helpers open, download, waitFor and close are shared with
 * DownloadsTest. They rely on call order: open stores the screen's controller in the static field
 * that close later tears down, and download must follow open while the download service is still
 * queued.
 */
package com.alvonex.pinyinlearn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvonex.pinyinlearn.ChineseLearn.ChineseLearn100DyzShowActivity;
import com.alvonex.pinyinlearn.Main.MoreActivity;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.System.MusicServiceOne;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;

/**
 * Jobs 14–20: the screens that download their data from the content server stand-in (run with it:
 * stubs/with-server.sh), opened from More as a user does (helpers shared with DownloadsTest, job 21).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {
    /**
     * The app's private data directory; each screen's local folder is resolved under it.
     */
    static final String DATA = "/data/data/com.alvonex.pinyinlearn/";
    /**
     * Set by open and read by close, so only the most recently opened screen can be closed. It is
     * static so DownloadsTest can share it.
     */
    static ActivityController<? extends Activity> screen;

    @Before
    public void setUp() {
        AppHost.setUp();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the More entry label; with dir, that screen's local folder is deleted first (a fresh state). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(String label, String dir) throws Exception {
        // With a null dir the folder is kept as it is, so any files already there stay for the
        // screen to find.
        if (dir != null) {
            ((Global) app()).deleteDirectory(DATA + dir);
        }
        // More goes through its full lifecycle before its list is clicked. The label's position
        // comes from arr_more_items, the same array the list shows.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        String[] items = more.getResources().getStringArray(R.array.arr_more_items);
        ((ListView) more.findViewById(R.id.lv_more)).performItemClick(null, Arrays.asList(items).indexOf(label), 0);
        // The screen is built from the very intent More started, so its extras reach it; the class
        // is loaded by name from that intent.
        Intent i = shadowOf(more).getNextStartedActivity();
        screen = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
        return (T) screen.get();
    }

    /** Leaves the screen; Android destroys it. */
    static void close() {
        // finish comes first so isFinishing is already true while the lifecycle is driven down to
        // destroy.
        screen.get().finish();
        screen.pause().stop().destroy();
    }

    /** Time passes: started services run, the main looper's clock moves; at most 20 s. */
    static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Each round runs any started services, lets real threads work for 20 ms and moves the
        // looper clock 20 ms. With 1000 rounds, both clocks stop at 20 s, and the final assert
        // fails with "timed out" if the condition still does not hold.
        for (int k = 0; k < 1000 && !done.getAsBoolean(); k++) {
            AppHost.runServices();
            Thread.sleep(20);
            AppHost.later(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The download dialog shows its progress until DownloadFileService is done, which the screen then stops. */
    static <T extends Activity> T download(T a) throws Exception {
        // peek leaves the service intent queued. It is then registered as running in the shadow
        // ActivityManager, whose list would otherwise stay empty.
        Intent service = shadowOf(app()).peekNextStartedService();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = service.getComponent();      //Android lists a started service as running
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        // The dialog and its bar are taken before waiting, because once the dialog is dismissed it
        // may no longer be the latest one.
        Dialog d = ShadowDialog.getLatestDialog();
        View bar = d.findViewById(R.id.progress_file_dwonload);
        waitFor(() -> !d.isShowing());
        // The bar's fProgress is read by reflection and must be exactly 1, since the delta is 0.
        assertEquals(1f, (Float) ReflectionHelpers.getField(bar, "fProgress"), 0);
        // The stopped service must be the same component that was started.
        assertEquals(service.getComponent(), shadowOf(app()).getNextStoppedService().getComponent());
        // Flushes work posted to the main looper, so the screen has shown its loaded data before
        // the caller checks it.
        AppHost.idle();
        return a;
    }

    /**
     * Reads a content source file as UTF-8, relative to the working directory.
     */
    static String src(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/content/src/" + name)), StandardCharsets.UTF_8);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh item view from the adapter with no view to reuse, so the text does not depend
     * on what the grid has laid out.
     */
    static String cell(AdapterView<?> g, int pos, int id) {
        return ((TextView) g.getAdapter().getView(pos, null, g).findViewById(id)).getText().toString();
    }

    @Test
    public void tones() throws Exception {
        // Six rows of tones. In row 1, cell 2 is ǒ, and tapping it starts MusicServiceOne with
        // play_mode 30. Because cell builds a new view, the red 0xffff0000 must come from the
        // adapter's state.
        Activity a = download(open("拼音声调", "YinDiao"));
        LinearLayout rows = a.findViewById(R.id.ll_list_all_yd);
        assertEquals(6, rows.getChildCount());
        AdapterView<?> o = rows.getChildAt(1).findViewById(R.id.gridview_py_yd);
        assertEquals("ǒ", cell(o, 2, R.id.gridview_py_txt));
        o.performItemClick(null, 2, 2);     //ǒ plays and turns red
        Intent play = shadowOf(app()).peekNextStartedService();
        assertEquals(MusicServiceOne.class.getName(), play.getComponent().getClassName());
        assertEquals(30, play.getIntExtra("play_mode", 0));
        assertEquals(0xffff0000, ((TextView) o.getAdapter().getView(2, null, o)).getCurrentTextColor());
        AppHost.runServices();
        AppHost.later(1100);
        // The loop counts each queued player start, running it and moving the clock 1100 ms, until
        // nothing more is queued. Four starts means one per tone of the row.
        rows.getChildAt(0).findViewById(R.id.iv_speak_py_yd).performClick();     //ā á ǎ à in turn
        int plays = 0;
        for (; shadowOf(app()).peekNextStartedService() != null; plays++) {
            AppHost.runServices();
            AppHost.later(1100);
        }
        assertEquals(4, plays);
    }

    @Test
    public void polyphonic() throws Exception {
        // Eight polyphonic hanzi, with item 0 showing both readings. The receiver count is taken
        // before the show screen opens, so its destroy can be checked against it.
        Activity a = download(open("100个多音字", "ChineseLearn100DYZ"));
        AdapterView<?> g = a.findViewById(R.id.gridview_chinese_learn_100_dyz_list_content);
        assertEquals(8, g.getCount());
        assertEquals("hǎo hào", cell(g, 0, R.id.pyhz_py));
        int receivers = shadowOf(app()).getRegisteredReceivers().size();
        g.performItemClick(null, 1, 1);
        // The show screen is built from the intent the grid started for item 1.
        ActivityController<ChineseLearn100DyzShowActivity> c = Robolectric.buildActivity(ChineseLearn100DyzShowActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        Activity show = c.get();
        assertEquals("长", text(show, R.id.tv_chinese_learn_100_dyz_show_hz));
        // The counter is position plus one over the total: item 1 of 8 reads 2/8, and the right
        // neighbour is the next hanzi.
        assertEquals("2/8", text(show, R.id.tv_chinese_learn_100_dyz_show_num));
        assertEquals("乐", text(show, R.id.tv_chinese_learn_100_dyz_show_right));
        TextView content = show.findViewById(R.id.tv_chinese_learn_100_dyz_show_content);
        Spanned sp = (Spanned) content.getText();
        ClickableSpan[] links = sp.getSpans(0, sp.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("zhǎng", sp.subSequence(sp.getSpanStart(links[1]), sp.getSpanEnd(links[1])).toString());
        // Clicking the second reading's span starts the player with play_mode 54. After the
        // service runs, Global's current play file must hold the same bytes as tone3.wav.
        links[1].onClick(content);      //zhǎng: its own sound goes to the player
        Intent play = shadowOf(app()).peekNextStartedService();
        assertEquals(54, play.getIntExtra("play_mode", 0));
        AppHost.runServices();
        Global global = (Global) app();
        assertEquals(1, global.MusicPlayMode);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/content/media/tone3.wav")),
                Files.readAllBytes(Paths.get(global.MusicPlayNameOne[global.MusicCurrPlayPosition])));
        // Going left reaches item 0, shown as 1/8, and with nothing before it the left label reads
        // "-".
        show.findViewById(R.id.fl_chinese_learn_100_dyz_show_left).performClick();
        assertEquals("好", text(show, R.id.tv_chinese_learn_100_dyz_show_hz));
        assertEquals("1/8", text(show, R.id.tv_chinese_learn_100_dyz_show_num));
        assertEquals("-", text(show, R.id.tv_chinese_learn_100_dyz_show_left));
        // Destroying the show screen must bring the registered receiver count back to its value
        // from before it opened.
        c.pause().stop().destroy();     //leaving it takes its receiver away
        assertEquals(receivers, shadowOf(app()).getRegisteredReceivers().size());
    }

    @Test
    public void riddles() throws Exception {
        // The answer view is looked up before the download so its state can be checked once the
        // data has loaded.
        Activity a = open("猜谜语", "ChineseLearnMY");
        View answer = a.findViewById(R.id.ll_chinese_learn_my_main_miyu_answer);
        download(a);
        assertEquals(View.INVISIBLE, answer.getVisibility());
        a.findViewById(R.id.bt_chinese_learn_my_main_miyu_look_answer).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        String tiles = "";
        for (int id : new int[]{R.id.tv_chinese_learn_my_main_miyu_answer_hz1, R.id.tv_chinese_learn_my_main_miyu_answer_hz2,
                R.id.tv_chinese_learn_my_main_miyu_answer_hz3, R.id.tv_chinese_learn_my_main_miyu_answer_hz4}) {
            tiles += text(a, id);
        }
        // substring(2) drops the question's two-character prefix, and the four answer tiles are
        // joined, to match a question, tab, answer line in cymy.txt.
        assertTrue(src("cymy.txt").contains(text(a, R.id.tv_chinese_learn_my_main_miyu_question).substring(2) + "\t" + tiles));
        a.findViewById(R.id.ll_chinese_learn_my_main_miyu_answer_hz3).performClick();
        Activity dict = AppHost.next(a);
        // Tapping the third tile opens a dictionary page whose search URL ends with that tile's
        // character, tiles.charAt(2).
        assertEquals("https://www.baidu.com/s?wd=" + tiles.charAt(2), shadowOf((WebView) dict.findViewById(R.id.wv_baidu_dict)).getLastLoadedUrl());
    }

    @Test
    public void brainTeasers() throws Exception {
        Activity a = download(open("脑筋急转弯", "ChineseLearnNJJZW"));
        View answer = a.findViewById(R.id.ll_chinese_learn_njjzw_answer), button = a.findViewById(R.id.bt_chinese_learn_njjzw_look_answer);
        // The same button first shows the answer, then moves to the next question and hides it
        // again, so each of the two rounds starts hidden.
        for (int k = 0; k < 2; k++) {       //show the answer, then the next question hides it
            assertEquals(View.INVISIBLE, answer.getVisibility());
            button.performClick();
            assertEquals(View.VISIBLE, answer.getVisibility());
            assertTrue(src("njjzw.txt").contains(text(a, R.id.tv_chinese_learn_njjzw_question).substring(2)
                    + "\t" + text(a, R.id.tv_chinese_learn_njjzw_answer)));
            button.performClick();
        }
    }

    /** The picture under the right form (right) or under the wrong one. */
    static ImageView choice(Activity a, boolean right) throws Exception {
        // The < and > marks are dropped from qmzcz.txt, leaving entries of two spaces, one form, a
        // tab and the other form. If the file has left then right, pic1 is returned for right and
        // pic2 for wrong; if it has right then left, the two swap. The assert requires one of the
        // two orders to be there.
        String pairs = src("qmzcz.txt").replaceAll("[<>]", "");
        String l = text(a, R.id.tv_chinese_learn_qmzcz_hz_left), r = text(a, R.id.tv_chinese_learn_qmzcz_hz_right);
        boolean leftRight = pairs.contains("  " + l + "\t" + r);
        assertTrue(leftRight || pairs.contains("  " + r + "\t" + l));
        return a.findViewById(leftRight == right ? R.id.iv_chinese_learn_qmzcz_pic1 : R.id.iv_chinese_learn_qmzcz_pic2);
    }

    /**
     * Spaces are removed so labels compare with the text alone, e.g. "答对： 1" becomes "答对：1".
     */
    static String plain(Activity a, int id) {
        return text(a, id).replace(" ", "");
    }

    @Test
    public void wrongCharacter() throws Exception {
        // A right answer first scores 100, and the next round follows one second later. After 11
        // more seconds the remaining time reads 0, and a right answer then adds only 50, giving
        // 150.
        Activity a = download(open("找错字", "ChineseLearnQMZCZ"));
        ImageView right = choice(a, true);
        right.performClick();
        assertEquals(R.drawable.dajia_correct, shadowOf(right.getBackground()).getCreatedFromResId());
        AppHost.later(1000);      //the next round a second later
        assertEquals("答对：1", plain(a, R.id.tv_chinese_learn_qmzcz_correct));
        assertEquals("得分：100", plain(a, R.id.tv_chinese_learn_qmzcz_score));
        choice(a, false).performClick();
        AppHost.later(1000);
        assertEquals("答错：1", plain(a, R.id.tv_chinese_learn_qmzcz_error));
        AppHost.later(11000);
        assertEquals("剩余时间：0秒", plain(a, R.id.tv_chinese_learn_qmzcz_remain_time));
        choice(a, true).performClick();     //right, out of time: +50
        AppHost.later(1000);
        assertEquals("得分：150", plain(a, R.id.tv_chinese_learn_qmzcz_score));
    }

    @Test
    public void poetry() throws Exception {
        // Each shown line must appear in scmj.txt as content, author and title joined by tabs,
        // both before and after a refresh.
        Activity a = download(open("诗词名句", "ChinesePoetrySCMJ"));
        for (int k = 0; k < 2; k++) {       //a line, then refresh
            assertTrue(src("scmj.txt").contains(text(a, R.id.tv_chinese_poetry_scmj_main_content) + "\t"
                    + text(a, R.id.tv_chinese_poetry_scmj_main_author) + "\t" + text(a, R.id.tv_chinese_poetry_scmj_main_name)));
            a.findViewById(R.id.iv_chinese_poetry_scmj_main_fresh).performClick();
        }
        // Four categories, with item 1 being 思乡. Tapping it opens a list titled with that name,
        // holding three lines.
        AdapterView<?> g = a.findViewById(R.id.gridview_chinese_poetry_scmj_main_list_content);
        assertEquals(4, g.getCount());
        assertEquals("思乡", cell(g, 1, R.id.tv_chinese_poetry_scmj_main_list_chi));
        g.performItemClick(null, 1, 1);
        Activity list = AppHost.next(a);
        assertEquals("思乡", text(list, R.id.actionbar_title_chinese_poetry_scmj_list_name));
        AdapterView<?> lines = list.findViewById(R.id.lv_chinese_poetry_scmj_list_mulu);
        assertEquals(3, lines.getCount());
        assertEquals("床前明月光，疑是地上霜。", cell(lines, 0, R.id.tv_chinese_poetry_scmj_list_content));
    }

    @Test
    public void hanziToPinyin() throws Exception {
        // Conversion splits by words, so 一起 reads yì qǐ rather than yī qǐ. An empty input leaves
        // the previous output as it was.
        Activity a = download(open("汉字转拼音", "HZToPy"));
        EditText in = a.findViewById(R.id.et_input_hz), out = a.findViewById(R.id.et_output_hzpy);
        in.setText("我们是中国人");
        a.findViewById(R.id.iv_hzpy_zhuanhuan).performClick();
        assertEquals("wǒ men shì zhōng guó rén", out.getText().toString());
        in.setText("一起去学校");     //by words: 一起 is yì qǐ
        a.findViewById(R.id.iv_hzpy_zhuanhuan).performClick();
        assertEquals("yì qǐ qù xué xiào", out.getText().toString());
        in.setText("");
        a.findViewById(R.id.iv_hzpy_zhuanhuan).performClick();
        assertEquals("yì qǐ qù xué xiào", out.getText().toString());
    }
}
