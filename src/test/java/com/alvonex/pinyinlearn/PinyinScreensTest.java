/*
 * Robolectric tests that drive the main page's tabs C, A and E and the list, picture and show
 * screens they open. Each test first stores the consent flag and then launches through the AppHost
 * helper. It reaches each tab's activity through the main activity's LocalActivityManager, and
 * changes the chapter by clicking a row of the chapter dialog. Sound is checked by comparing the
 * bytes of the file Global records as playing with the bytes of field 4, which the test copies out
 * of the pinyin library. The assertions also cover grid sizes, 1-based "n/47" counters and service
 * starts and stops.
 */
package com.alvonex.pinyinlearn;

import static com.alvonex.pinyinlearn.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alvonex.pinyinlearn.System.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Jobs 3–9 and 12: tabs C, A and E and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class PinyinScreensTest {
    /**
     * The application object seen as Global; tests write its fields directly, and only what
     * SaveSystemSettingData stores outlives a relaunch.
     */
    Global g;
    Activity main;

    @Before
    public void agreed() {
        AppHost.setUp();
        g = (Global) RuntimeEnvironment.getApplication();
        g.PrivacyPolicyFlag = 1;
        g.SaveSystemSettingData();
    }

    //从桌面启动
    void launch() throws Exception {
        // Each call replaces main, so a second launch inside one test acts as a restart.
        main = AppHost.openMain();
    }

    Activity tab(String id) {
        // The tabs live in the LocalActivityManager kept in main's private field "manager", read
        // by reflection. Ids used here are "A", "C" and "E". An id that was never started gives
        // null.
        return ((LocalActivityManager) ReflectionHelpers.getField(main, "manager")).getActivity(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int count(Activity a, int id) {
        return ((GridView) a.findViewById(id)).getCount();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void tap(GridView gv, int k) {
        // getChildAt counts from the first visible cell, so the view matches position k only while
        // the grid is not scrolled. Position and id are both passed as k.
        gv.performItemClick(gv.getChildAt(k), k, k);
    }

    //打开目录对话框，选第k行(0=全部)
    static void pickChapter(Activity a, int strip, int k) {
        click(a, strip);
        ListView lv = ShadowDialog.getLatestDialog().findViewById(lv_show_pin_yin_mulu_contents);
        lv.performItemClick(lv.getChildAt(k), k, k);
        AppHost.idle();
    }

    //拼音库第i章第j项的字段f
    byte[] field(int i, int j, int f) throws Exception {
        File t = File.createTempFile("field", ".bin");
        g.mypinyin.myBaseLib.GoRoot();
        g.mypinyin.myBaseLib.GoNextPath(i);
        g.mypinyin.myBaseLib.ReadContentToFileByPosition(j, f, t.getPath());
        return Files.readAllBytes(t.toPath());
    }

    byte[] played() throws Exception {
        // The file named by MusicPlayNameOne at MusicCurrPlayPosition, i.e. the track Global
        // records as current.
        return Files.readAllBytes(new File(g.MusicPlayNameOne[g.MusicCurrPlayPosition]).toPath());
    }

    static boolean speaking(GridView gv, int k) {
        // True only for a running AnimationDrawable on the cell's speaker icon; any other
        // background counts as silent.
        Object b = gv.getChildAt(k).findViewById(iv_pin_yin_main_list_speak).getBackground();
        return b instanceof AnimationDrawable && ((AnimationDrawable) b).isRunning();
    }

    static Intent nextService() {
        // peek leaves the intent queued, so null means no service start is waiting at all.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
    }

    static void hasPicture(View iv) {
        // The cast also requires a BitmapDrawable; any other drawable fails with
        // ClassCastException rather than an assertion.
        assertNotNull(((BitmapDrawable) ((ImageView) iv).getDrawable()).getBitmap());
    }

    @Test
    public void tabCChapterIsKeptAndReachesTabA() throws Exception {
        launch();
        Activity c = tab("C");
        GridView gv = c.findViewById(gridview_pin_yin_main_list_content);
        assertEquals(47, gv.getCount());
        View cell = gv.getChildAt(1);
        assertEquals("p", text(cell, tv_pin_yin_main_list_phon));
        assertEquals("葡萄", text(cell, tv_pin_yin_main_list_chi));
        hasPicture(cell.findViewById(iv_pin_yin_main_list_pic));

        pickChapter(c, ll_title_pin_yin_show_mulu, 2);
        assertEquals(6, gv.getCount());
        assertEquals("②  单韵母", text(c, tv_title_pin_yin_show_mulu));
        assertEquals("②  单韵母", text(tab("A"), tv_pin_yin_all_video_mulu));
        assertEquals(6, count(tab("A"), gridview_pin_yin_all_video_list_content));

        g.PinYinSelectMulu = 0;    //重新启动：只剩保存的设置
        launch();
        assertEquals("②  单韵母", text(tab("C"), tv_title_pin_yin_show_mulu));
        assertEquals(6, count(tab("C"), gridview_pin_yin_main_list_content));
    }

    @Test
    public void tabCSpeakerPlaysItsCellUntilTheTrackEnds() throws Exception {
        launch();
        GridView gv = tab("C").findViewById(gridview_pin_yin_main_list_content);
        gv.getChildAt(1).findViewById(iv_pin_yin_main_list_speak).performClick();
        AppHost.runServices();
        AppHost.later(20);
        assertEquals(1, g.MusicPlayMode);
        assertArrayEquals(field(0, 1, 4), played());
        assertTrue(speaking(gv, 1));
        assertFalse(speaking(gv, 0));

        AppHost.later(1000);
        assertEquals(0, g.MusicPlayMode);
        assertFalse(speaking(gv, 1));
        assertNull(nextService());
    }

    @Test
    public void tabCPlayAllWalksCellsAndASecondTapStops() throws Exception {
        launch();
        Activity c = tab("C");
        pickChapter(c, ll_title_pin_yin_show_mulu, 5);
        GridView gv = c.findViewById(gridview_pin_yin_main_list_content);
        assertEquals(4, gv.getCount());
        click(c, actionbar_title_pin_yin_main_play);
        for (int k = 0; k <= 4; k++) {     //4项之后回到第一项
            AppHost.runServices();
            AppHost.later(20);
            assertTrue(speaking(gv, k % 4));
            assertArrayEquals(field(4, k % 4, 4), played());
            if (k == 1) {   //连续播放时单个喇叭不响应
                gv.getChildAt(3).findViewById(iv_pin_yin_main_list_speak).performClick();
                assertNull(nextService());
            }
            AppHost.later(1000);
        }
        AppHost.runServices();
        click(c, actionbar_title_pin_yin_main_play);
        AppHost.later(20);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        assertFalse(speaking(gv, 1));
        AppHost.later(3000);
        assertNull(nextService());
    }

    @Test
    public void cellOpensItsPictureThatPlaysOnATap() throws Exception {
        launch();
        Activity c = tab("C");
        GridView gv = c.findViewById(gridview_pin_yin_main_list_content);
        tap(gv, 1);
        Activity p = AppHost.next(c);
        assertEquals("声母", text(p, actionbar_title_screen_name));
        assertEquals("p", text(p, tv_pin_yin_show_picture_py));
        assertEquals("葡萄", text(p, tv_pin_yin_show_picture_chi));
        hasPicture(p.findViewById(iv_pin_yin_show_picture_pic));
        click(p, iv_pin_yin_show_picture_pic);
        assertEquals(2, nextService().getIntExtra("play_mode", 0));
        AppHost.runServices();
        assertArrayEquals(field(0, 1, 4), played());
        AppHost.later(1000);    //曲终广播 play_mode 2：拼音页不理会
        assertNull(nextService());
        assertFalse(speaking(gv, 1));
        click(p, actionbar_title_screen_esc);
        assertTrue(p.isFinishing());

        tap(gv, 23);
        p = AppHost.next(c);
        assertEquals("单韵母", text(p, actionbar_title_screen_name));
        assertEquals("a", text(p, tv_pin_yin_show_picture_py));
    }

    @Test
    public void tabAModesAndChaptersOpenTheirShowScreen() throws Exception {
        launch();
        click(main, rb_main_page_1);
        Activity a = tab("A");
        GridView gv = a.findViewById(gridview_pin_yin_all_video_list_content);
        assertEquals(47, gv.getCount());
        tap(gv, 1);
        assertEquals("2/47", text(AppHost.next(a), tv_pin_yin_video_show_num));
        click(a, rb_pin_yin_all_video_left);
        tap(gv, 2);
        assertEquals("3/47", text(AppHost.next(a), tv_pin_yin_kx_show_num));

        click(a, rb_pin_yin_all_video_right);
        pickChapter(a, ll_pin_yin_all_video_mulu, 3);
        assertEquals("③  复韵母", text(a, tv_pin_yin_all_video_mulu));
        assertEquals(9, gv.getCount());
        assertEquals(9, count(tab("C"), gridview_pin_yin_main_list_content));
        tap(gv, 1);
        assertEquals("31/47", text(AppHost.next(a), tv_pin_yin_write_show_num));
    }

    @Test
    public void videoShowPlaysColoursAndWalksAllItems() throws Exception {
        launch();
        Activity a = tab("A");
        GridView gv = a.findViewById(gridview_pin_yin_all_video_list_content);
        tap(gv, 22);
        Activity s = AppHost.next(a);
        assertEquals("拼音视频 - w", text(s, actionbar_title_pin_yin_video_show_name));
        assertEquals("23/47", text(s, tv_pin_yin_video_show_num));
        Spanned d = (Spanned) ((TextView) s.findViewById(tv_pin_yin_video_show_content)).getText();
        assertFalse(d.toString().contains("➤"));
        ForegroundColorSpan[] spans = d.getSpans(0, d.length(), ForegroundColorSpan.class);
        assertEquals(4, spans.length);
        assertEquals(0xffff6600, spans[1].getForegroundColor());

        VideoView v = (VideoView) ((ViewGroup) s.findViewById(video_pin_yin_video_show_player)).getChildAt(0);
        assertEquals(g.PinYinLocalBaseAddr + "/video_0.mp4", shadowOf(v).getVideoPath());
        // 播放 is the start button StandardGSYVideoPlayer lays over the cover; clicking it hides the
        // cover and starts the VideoView.
        AppHost.findText(s.getWindow().getDecorView(), "播放").performClick();
        assertTrue(v.isPlaying());

        click(s, fl_pin_yin_video_show_right);
        assertEquals("24/47", text(s, tv_pin_yin_video_show_num));
        assertFalse(v.isPlaying());
        click(s, actionbar_title_pin_yin_video_show_esc);
        assertTrue(s.isFinishing());

        tap(gv, 1);     //第一项上再按“上一个”、最后一项上再按“下一个”：不动
        s = AppHost.next(a);
        click(s, fl_pin_yin_video_show_left);
        click(s, fl_pin_yin_video_show_left);
        assertEquals("1/47", text(s, tv_pin_yin_video_show_num));
        assertEquals("-", text(s, tv_pin_yin_video_show_left));
        tap(gv, 46);
        s = AppHost.next(a);
        click(s, fl_pin_yin_video_show_right);
        assertEquals("47/47", text(s, tv_pin_yin_video_show_num));
        assertEquals("-", text(s, tv_pin_yin_video_show_right));
    }

    Activity more(int k) throws Exception {
        // Relaunches, taps row k of tab E's list and returns the screen it opens. Rows 0, 1 and 2
        // are the video, mouth-shape and writing lists, in the order moreOpensEveryScreen checks.
        launch();
        ListView lv = tab("E").findViewById(lv_more);
        lv.performItemClick(lv.getChildAt(k), k, k);
        return AppHost.next(tab("E"));
    }

    @Test
    public void moreOpensEveryScreen() throws Exception {
        launch();
        ListView lv = tab("E").findViewById(lv_more);
        String[] screens = {"PinYinVideoMain", "PinYinKXMain", "PinYinWriteMain", "PyYinDiao", "HzToPy",
                "ChineseLearn100DyzMain", "ChineseLearnMYMain", "ChineseLearnNJJZWMain", "ChineseLearnQMZCZMain",
                "ChinesePoetrySCMJMain", "About"};
        assertEquals(screens.length, lv.getCount());
        for (int k = 0; k < screens.length; k++) {
            lv.performItemClick(lv.getChildAt(k), k, k);
            assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("." + screens[k] + "Activity"));
        }
    }

    @Test
    public void videoListChaptersCyanCancelAndShow() throws Exception {
        // The dialog's cancel button uses my_color_cyan, and cancelling keeps all 47 items.
        // Chapter row 4 has 5 items, and cell 1 shows "40/47" because 23 + 6 + 9 = 38 items come
        // before it.
        Activity l = more(0);
        GridView gv = l.findViewById(gridview_pin_yin_video_main_list_content);
        click(l, ll_pin_yin_video_main_mulu);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        View cancel = d.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(l.getResources().getColor(R.color.my_color_cyan), ((TextView) cancel).getCurrentTextColor());
        cancel.performClick();     //取消：目录不变
        AppHost.idle();
        assertFalse(d.isShowing());
        assertEquals(47, gv.getCount());
        pickChapter(l, ll_pin_yin_video_main_mulu, 4);
        assertEquals(5, gv.getCount());
        assertEquals("④  前鼻韵母", text(l, tv_pin_yin_video_main_mulu));
        tap(gv, 1);
        assertEquals("40/47", text(AppHost.next(l), tv_pin_yin_video_show_num));
        click(l, actionbar_title_pin_yin_video_main_esc);
        assertTrue(l.isFinishing());
    }

    @Test
    public void mouthShapeListAndShowAcrossChapters() throws Exception {
        // Cell 4 of chapter row 4 is "43/47" (38 + 5). The show walks across chapter ends: right
        // gives 44, then two lefts give 42. The text begins with 口型：, and the span covering its
        // first three characters is orange.
        Activity l = more(1);
        GridView gv = l.findViewById(gridview_pin_yin_kx_main_list_content);
        pickChapter(l, ll_pin_yin_kx_main_mulu, 4);
        assertEquals(5, gv.getCount());
        tap(gv, 4);
        Activity s = AppHost.next(l);
        assertEquals("拼音口型 - ün", text(s, actionbar_title_pin_yin_kx_show_name));
        assertEquals("43/47", text(s, tv_pin_yin_kx_show_num));
        Spanned d = (Spanned) ((TextView) s.findViewById(tv_pin_yin_kx_show_content)).getText();
        assertTrue(d.toString().startsWith("口型："));
        assertEquals(0xffff6600, d.getSpans(0, 3, ForegroundColorSpan.class)[0].getForegroundColor());
        click(s, fl_pin_yin_kx_show_right);
        assertEquals("44/47", text(s, tv_pin_yin_kx_show_num));
        click(s, fl_pin_yin_kx_show_left);
        click(s, fl_pin_yin_kx_show_left);
        assertEquals("42/47", text(s, tv_pin_yin_kx_show_num));
        click(s, actionbar_title_pin_yin_kx_show_esc);
        assertTrue(s.isFinishing());
    }

    @Test
    public void writingListAndShowWithCapitalLine() throws Exception {
        // Chapter row 1 has 23 items. From 2/47, two lefts stop at 1/47 (b). The text starts with
        // 书写： and has a line reading 大写：P for item p.
        Activity l = more(2);
        GridView gv = l.findViewById(gridview_pin_yin_write_main_list_content);
        pickChapter(l, ll_pin_yin_write_main_mulu, 1);
        assertEquals(23, gv.getCount());
        tap(gv, 1);
        Activity s = AppHost.next(l);
        assertEquals("2/47", text(s, tv_pin_yin_write_show_num));
        String d = text(s, tv_pin_yin_write_show_content);
        assertTrue(d.startsWith("书写：") && d.contains("\n大写：P"));
        click(s, fl_pin_yin_write_show_left);
        click(s, fl_pin_yin_write_show_left);
        assertEquals("1/47", text(s, tv_pin_yin_write_show_num));
        assertEquals("拼音书写 - b", text(s, actionbar_title_pin_yin_write_show_name));
        click(s, actionbar_title_pin_yin_write_show_esc);
        assertTrue(s.isFinishing());
    }
}
