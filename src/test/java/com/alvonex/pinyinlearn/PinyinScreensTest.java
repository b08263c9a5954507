package com.alvonex.pinyinlearn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alvonex.pinyinlearn.Main.MainStartActivity;
import com.alvonex.pinyinlearn.System.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinyinScreensTest {
    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight();
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(s);
        if (v instanceof ViewGroup && ind.length() < 40) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount() && k < 6; k++) dump(g.getChildAt(k), ind + "  ");
        }
    }

    @Test
    public void explore() throws Exception {
        AppHost.setUp();
        Global g = (Global) RuntimeEnvironment.getApplication();
        g.PrivacyPolicyFlag = 1;
        g.SaveSystemSettingData();
        Activity start = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        Activity main = AppHost.next(AppHost.next(start));
        AppHost.idle();
        LocalActivityManager m = ReflectionHelpers.getField(main, "manager");
        Activity c = m.getActivity("C");
        dump(c.getWindow().getDecorView(), "");
        AppHost.screenshot(main, "explore-c");
    }
}
