package com.alvonex.pinyinlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.alvonex.pinyinlearn.Main.MainPageActivity;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.diandu.DianDuActivity;
import com.alvonex.pinyinlearn.diandu.ZoomImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/** Job 10: tab B, the textbook click-read on the built-in book (pages 1-2 unit 1, pages 3-4 unit 2). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DianDuTest {
    @Before
    public void setUp() {
        AppHost.setUp();
    }

    private static ZoomImageView page(DianDuActivity dd, int k) {
        ZoomImageView[] all = ReflectionHelpers.getField(dd, "AllZoomImageView");
        return all[k];
    }

    private static MediaPlayer player(DianDuActivity dd) {
        return ReflectionHelpers.getField(dd, "mp");
    }

    /** A touch event with one pointer per (x, y) pair, in view px. */
    private static MotionEvent ev(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int k = 0; k < n; k++) {
            pp[k] = new MotionEvent.PointerProperties();
            pp[k].id = k;
            pc[k] = new MotionEvent.PointerCoords();
            pc[k].x = xy[2 * k];
            pc[k].y = xy[2 * k + 1];
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void touch(View v, int action, float... xy) {
        v.dispatchTouchEvent(ev(action, xy));
    }

    /** A finger down and up at view px (x, y). */
    private static void tapView(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /** A tap on the page at picture px (x, y), mapped through the page's matrix. */
    private static void tap(ZoomImageView v, float x, float y) {
        float[] p = v.GetMatrixPoints(new float[]{x, y});
        tapView(v, p[0], p[1]);
    }

    /** Colour of the left edge of the box at picture row y. */
    private static int edge(ZoomImageView v, int y) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        return b.getPixel(60, y);
    }

    @Test
    public void clickReadPlayContentsAndResume() throws Exception {
        MainPageActivity main = AppHost.openMain();
        DianDuActivity dd = (DianDuActivity) AppHost.tab(main, R.id.rb_main_page_2, "B");
        ViewPager pager = (ViewPager) dd.findViewById(R.id.vp_dian_du);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem()); // a first start opens on the first page
        assertEquals(Color.RED, edge(page(dd, 0), 170));

        // the play button there reads unit 1 on: 3 sentences on page 1, 3 on page 2, then resets
        View play = dd.findViewById(R.id.actionbar_title_dian_du_play);
        play.performClick();
        for (int k = 0; k < 3; k++) {
            assertEquals(0, pager.getCurrentItem());
            AppHost.later(1000);
        }
        assertEquals(1, pager.getCurrentItem());
        ZoomImageView p1 = page(dd, 1);
        assertEquals(Color.YELLOW, edge(p1, 170));
        AppHost.later(3000);
        assertNull(player(dd));
        assertEquals(0, (int) ReflectionHelpers.getField(dd, "iCurrVoicePlayMode"));
        play.performClick();
        assertNotNull(player(dd));
        play.performClick(); // pressed again while reading: stops
        assertNull(player(dd));

        tap(p1, 300, 280); // between two boxes
        assertNull(player(dd));
        tap(p1, 300, 170); // inside the first box
        MediaPlayer mp = player(dd);
        assertNotNull(mp);
        assertTrue(mp.isPlaying());
        assertEquals(Color.YELLOW, edge(p1, 170));
        assertEquals(Color.RED, edge(p1, 390));
        tap(p1, 300, 170); // again while it plays: stops
        assertNull(player(dd));
        assertEquals(Color.RED, edge(p1, 170));

        // switching tabs stops the sound
        play.performClick();
        assertNotNull(player(dd));
        main.findViewById(R.id.rb_main_page_3).performClick();
        AppHost.idle();
        assertNull(player(dd));
        main.findViewById(R.id.rb_main_page_2).performClick();
        AppHost.later(500);

        // contents: two units, the second jumps to its first page, the third
        dd.findViewById(R.id.actionbar_title_dian_du_mulu).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        AppHost.idle();
        assertNotNull(AppHost.findText(d.getWindow().getDecorView(), "我的家"));
        assertEquals(dd.getResources().getColor(R.color.my_color_cyan), d.getButton(AlertDialog.BUTTON_NEGATIVE).getCurrentTextColor());
        ListView lv = (ListView) d.findViewById(R.id.lv_show_contents);
        assertEquals(2, lv.getCount());
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertEquals(2, pager.getCurrentItem());
        Global global = (Global) RuntimeEnvironment.getApplication();
        assertEquals(2, global.books_dao.QueryOneData("py_book").iStartPage);

        // the next start opens on the page reached
        MainPageActivity again = AppHost.openMain();
        DianDuActivity dd2 = (DianDuActivity) AppHost.tab(again, R.id.rb_main_page_2, "B");
        assertEquals(2, ((ViewPager) dd2.findViewById(R.id.vp_dian_du)).getCurrentItem());
    }

    @Test
    public void tapsFollowThePageThroughZoomAndDrag() throws Exception {
        MainPageActivity main = AppHost.openMain();
        DianDuActivity dd = (DianDuActivity) AppHost.tab(main, R.id.rb_main_page_2, "B");
        ZoomImageView p1 = page(dd, 0);
        float[] first = p1.GetMatrixPoints(new float[]{300, 170});
        float cx = p1.getWidth() / 2f, cy = p1.getHeight() / 2f;

        // two fingers spread from 40 to 80 px apart: twice as large, no tap
        touch(p1, MotionEvent.ACTION_DOWN, cx - 20, cy);
        touch(p1, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy);
        touch(p1, MotionEvent.ACTION_MOVE, cx - 40, cy, cx + 40, cy);
        touch(p1, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy);
        touch(p1, MotionEvent.ACTION_UP, cx - 40, cy);
        assertNull(player(dd));
        float[] z = p1.GetMatrixPoints(new float[]{0, 0, 600, 0});
        assertEquals(2 * p1.getHeight() / 800f * 600, z[2] - z[0], 0.5f);

        tapView(p1, first[0], first[1]); // where the first box was: now the gap below it
        assertNull(player(dd));
        tap(p1, 300, 390); // the second box where it is now
        assertNotNull(player(dd));
        assertEquals(Color.YELLOW, edge(p1, 390));

        // a one-finger drag moves the page 100 px down and plays nothing new
        float top = p1.GetMatrixPoints(new float[]{0, 0})[1];
        touch(p1, MotionEvent.ACTION_DOWN, cx, 50);
        touch(p1, MotionEvent.ACTION_MOVE, cx, 100);
        touch(p1, MotionEvent.ACTION_MOVE, cx, 150);
        touch(p1, MotionEvent.ACTION_UP, cx, 150);
        assertEquals(top + 100, p1.GetMatrixPoints(new float[]{0, 0})[1], 0.5f);
        assertEquals(Color.YELLOW, edge(p1, 390));
        tap(p1, 300, 170);
        assertEquals(Color.YELLOW, edge(p1, 170));
        assertEquals(Color.RED, edge(p1, 390));
    }
}
