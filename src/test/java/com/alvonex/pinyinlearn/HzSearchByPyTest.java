/*
 * Opens tab D, where hanzi are grouped by pinyin. Its list is a LinearLayout in which each group's
 * header row is directly followed by that group's grid, and the helpers find both through the
 * header's pinyin text. Headers act as an accordion: opening one group closes whichever was open
 * and turns its title back from red to black, and tapping the open group closes it. Tapping a
 * hanzi opens HzSearchByPy2Activity with that hanzi's pinyin and words.
 */
package com.alvonex.pinyinlearn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonex.pinyinlearn.HZInput.HzSearchByPy2Activity;
import com.alvonex.pinyinlearn.Main.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: tab D, hanzi grouped by the built-in pinyin index, and one hanzi's record. */
@RunWith(RobolectricTestRunner.class)
public class HzSearchByPyTest {
    /**
     * The header is the parent of the text view showing the pinyin, so the label must be a direct
     * child of its header row.
     */
    private static View header(LinearLayout list, String py) {
        return (View) AppHost.findText(list, py).getParent();
    }

    /**
     * Reads the header's count label, e.g. "共4个" for ba.
     */
    private static String count(LinearLayout list, String py) {
        return ((TextView) header(list, py).findViewById(R.id.tv_list_title_py_num)).getText().toString();
    }

    /**
     * The grid is the child right after the header, which holds because headers and grids
     * alternate in the list.
     */
    private static GridView grid(LinearLayout list, String py) {
        return (GridView) list.getChildAt(list.indexOfChild(header(list, py)) + 1);
    }

    private static int titleColour(LinearLayout list, String py) {
        return ((TextView) AppHost.findText(list, py)).getCurrentTextColor();
    }

    @Test
    public void groupsOpenOneAtATimeAndAHanziShowsItsRecord() throws Exception {
        // Called here, as the class has no @Before method.
        AppHost.setUp();
        MainPageActivity main = AppHost.openMain();
        Activity hz = AppHost.tab(main, R.id.rb_main_page_4, "D");
        LinearLayout list = (LinearLayout) hz.findViewById(R.id.ll_hz_search_by_py);
        assertEquals(12, list.getChildCount()); // 6 labels, each a header and a grid
        String[] py = {"a", "ba", "ma", "ni", "hao", "zhong"};
        // Expected hanzi count for each pinyin in py, matched by index.
        int[] n = {2, 4, 3, 2, 2, 3};
        for (int k = 0; k < py.length; k++) {
            assertEquals("共" + n[k] + "个", count(list, py[k]));
            assertEquals(View.GONE, grid(list, py[k]).getVisibility());
        }

        header(list, "ma").performClick();
        assertEquals(View.VISIBLE, grid(list, "ma").getVisibility());
        assertEquals(Color.RED, titleColour(list, "ma"));
        // Opening ba while ma is open closes ma, so at most one grid is visible.
        header(list, "ba").performClick(); // another group: ma closes
        assertEquals(View.GONE, grid(list, "ma").getVisibility());
        assertEquals(Color.BLACK, titleColour(list, "ma"));
        assertEquals(View.VISIBLE, grid(list, "ba").getVisibility());
        assertEquals(Color.RED, titleColour(list, "ba"));
        // The clock moves on before the grid's child views are read, since getChildAt only sees
        // children the grid has laid out.
        AppHost.later(500);

        GridView ba = grid(list, "ba");
        assertEquals(4, ba.getAdapter().getCount());
        // Each cell is itself a TextView, and child 1 is 爸.
        View cell = ba.getChildAt(1);
        assertEquals("爸", ((TextView) cell).getText().toString());
        ba.performItemClick(cell, 1, 1);
        Activity one = AppHost.next(hz);
        assertEquals(HzSearchByPy2Activity.class, one.getClass());
        assertEquals("爸", ((TextView) one.findViewById(R.id.tv_hz_search_by_py2_hz)).getText().toString());
        assertEquals("bà", ((TextView) one.findViewById(R.id.tv_hz_search_by_py2_py)).getText().toString());
        assertEquals("爸爸", ((TextView) one.findViewById(R.id.tv_hz_search_by_py2_words)).getText().toString());

        // Tapping the group that is already open closes it, leaving every group closed.
        header(list, "ba").performClick(); // the open group again: all closed
        assertEquals(View.GONE, grid(list, "ba").getVisibility());
        assertEquals(Color.BLACK, titleColour(list, "ba"));
    }
}
