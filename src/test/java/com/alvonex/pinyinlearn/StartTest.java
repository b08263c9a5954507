/*
 * Robolectric tests of the start flow and the main page. On a first start, MainStartActivity shows
 * a consent dialog whose two links open PrivacyPolicyActivity with mode 0 or 1. Agreeing saves the
 * flag and leads through the splash to the main page, while refusing finishes the app. With
 * consent saved and ADFlag 0, the splash is skipped. The main page test checks that its pager and
 * radio tabs stay in step and that two back presses exit.
 */
package com.alvonex.pinyinlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alvonex.pinyinlearn.Main.MainPageActivity;
import com.alvonex.pinyinlearn.Main.MainStartActivity;
import com.alvonex.pinyinlearn.Main.PrivacyPolicyActivity;
import com.alvonex.pinyinlearn.Main.SplashActivity;
import com.alvonex.pinyinlearn.System.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 (start and consent) and 2 (main page). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        AppHost.setUp();
    }

    private Dialog startFresh() {
        Robolectric.buildActivity(MainStartActivity.class).setup();
        return ShadowDialog.getLatestDialog();
    }

    private void clickLink(Dialog d, int k) {
        // Calls the k-th ClickableSpan of the dialog message directly, in text order; no touch
        // event is simulated.
        TextView message = (TextView) d.findViewById(R.id.tv_private_dialog_message);
        Spanned text = (Spanned) message.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[k].onClick(message);
    }

    @Test
    public void firstStartAsksConsentAndAgreeOpensMainPage() throws Exception {
        Activity start = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        clickLink(d, 0);
        assertEquals(0, shadowOf(start).getNextStartedActivity().getIntExtra("mode", -1));
        clickLink(d, 1);
        Intent policy = shadowOf(start).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(1, policy.getIntExtra("mode", -1));

        AppHost.findText(d.getWindow().getDecorView(), "同意").performClick();
        assertFalse(d.isShowing());
        Global global = (Global) RuntimeEnvironment.getApplication();
        // Zeroing the flag in memory before GetSystemSettingData proves that agreeing saved 1 to
        // storage and did not only set the field.
        global.PrivacyPolicyFlag = 0;
        global.GetSystemSettingData();
        assertEquals(1, global.PrivacyPolicyFlag);
        Activity splash = AppHost.next(start);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(AppHost.next(splash) instanceof MainPageActivity);

        // a later start skips the dialog
        Activity again = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        // With consent stored, the first activity started is the splash, which shows that no
        // dialog stops the flow.
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesTheApp() {
        // Refusing finishes the start activity and starts nothing.
        Activity start = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意").performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void withoutAdsTheMainPageOpensDirectly() {
        // Consent stored and ADFlag 0 send the start straight to MainPageActivity, with no splash.
        Global global = (Global) RuntimeEnvironment.getApplication();
        global.PrivacyPolicyFlag = 1;
        global.ADFlag = 0;
        global.SaveSystemSettingData();
        Activity start = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        assertEquals(MainPageActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainPageTabsAndDoubleBackExit() {
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main_content);
        RadioGroup group = (RadioGroup) main.findViewById(R.id.rg_main_page_selectpg);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.id.rb_main_page_3, group.getCheckedRadioButtonId());

        main.findViewById(R.id.rb_main_page_1).performClick();
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(3); // a swipe
        assertEquals(R.id.rb_main_page_4, group.getCheckedRadioButtonId());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.str_main_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
