/*
 * Robolectric test that opens the main page through AppHost, switches to tab E, clicks the last
 * item of its list and checks the version text on the About screen. It then clicks each row and
 * link and checks the intent each one starts: view and send-to intents with fixed URIs, and
 * PrivacyPolicyActivity with mode 0 for the user agreement and 1 for the privacy policy. Next it
 * checks that the privacy link is tall enough for a full line and opens the policy screen to check
 * its title. Finally it checks that the back control finishes the activity.
 */
package com.alvonex.pinyinlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alvonex.pinyinlearn.Main.AboutActivity;
import com.alvonex.pinyinlearn.Main.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: About, opened from More (tab E). */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Robolectric records started activities instead of launching them. Each call takes the next
     * recorded intent, so every click must be followed by exactly one check.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertView(Intent i, String action, String uri) {
        assertEquals(action, i.getAction());
        assertEquals(uri, i.getDataString());
    }

    /**
     * The -1 default makes a missing mode extra fail the assertion.
     */
    private static void assertPolicy(Intent i, int mode) {
        assertEquals(PrivacyPolicyActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(mode, i.getIntExtra("mode", -1));
    }

    @Test
    public void aboutShowsVersionSendsLinksAndCloses() throws Exception {
        AppHost.setUp();
        Activity more = AppHost.tab(AppHost.openMain(), R.id.rb_main_page_5, "E");
        ListView lv = (ListView) more.findViewById(R.id.lv_more);
        // The About entry is the list's last item; the index is passed as both position and id.
        int last = lv.getCount() - 1;
        lv.performItemClick(null, last, last);
        // AppHost.next builds and starts the activity that the last click asked for.
        Activity about = AppHost.next(more);
        assertEquals(AboutActivity.class, about.getClass());
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());

        assertView(click(about, R.id.rl_about_www), Intent.ACTION_VIEW, "http://www.pinyin-app.example/");
        assertView(click(about, R.id.rl_about_feedback), Intent.ACTION_SENDTO, "mailto:feedback@pinyin-app.example");
        assertView(click(about, R.id.rl_about_child_report), Intent.ACTION_VIEW, "http://www.pinyin-app.example/report");
        assertPolicy(click(about, R.id.rl_about_user_agreement), 0);
        // Both the row and its text link must lead to the user agreement with mode 0.
        assertPolicy(click(about, R.id.tv_about_user_agreement), 0);
        assertPolicy(click(about, R.id.tv_about_privacy_policy), 1);
        TextView link = about.findViewById(R.id.tv_about_privacy_policy);     //whole on the host's 320x470 screen
        // The link must be at least as tall as its padding plus one full line of text, so the line
        // is not clipped.
        assertTrue(link.getHeight() >= link.getPaddingTop() + link.getLineHeight() + link.getPaddingBottom());
        // Clicks the row this time and launches the result, to check what the policy screen itself
        // shows.
        about.findViewById(R.id.rl_about_privacy_policy).performClick();
        Activity policy = AppHost.next(about);
        assertEquals(1, policy.getIntent().getIntExtra("mode", -1));
        assertEquals(about.getString(R.string.str_privacy_policy_title),
                ((TextView) policy.findViewById(R.id.actionbar_title_screen_name)).getText().toString());

        // The action bar's close control must finish the About activity.
        about.findViewById(R.id.actionbar_title_about_esc).performClick();
        assertTrue(about.isFinishing());
    }
}
