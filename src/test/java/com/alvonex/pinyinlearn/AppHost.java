package com.alvonex.pinyinlearn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvonex.pinyinlearn.Main.MainPageActivity;
import com.alvonex.pinyinlearn.Main.MainStartActivity;
import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** What Android gives the app and Robolectric does not (DESIGN.md §2): the tests' and the start's host. */
public final class AppHost {
    private AppHost() {
    }

    /** Before the first activity: tab activities can start, media plays for a second. */
    public static void setUp() {
        FakeFeatureFlagsImpl f = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        f.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", f);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // FileDownloader runs in the app's process (assets/filedownloader.properties): it binds nothing but
        // starts its SharedMainProcessService, which runServices() runs and which then connects the downloader;
        // it checks the free space of the disk, which Robolectric reports as 0 unless told (here 2 GB)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 19, 1 << 19, 1 << 19);
    }

    /** Runs the services the app started since the last call, as Android would. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
            Robolectric.buildService(c, i).create().startCommand(0, 1);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Time passes on the main looper. */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** From the launcher (agreeing on a first start) to the main page. */
    public static MainPageActivity openMain() throws Exception {
        Activity a = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            findText(d.getWindow().getDecorView(), "同意").performClick();
        }
        while (!(a instanceof MainPageActivity)) {
            a = next(a);
        }
        idle();
        return (MainPageActivity) a;
    }

    /** Clicks a tab's button of the main page and returns that tab's activity. */
    public static Activity tab(MainPageActivity main, int button, String tag) {
        main.findViewById(button).performClick();
        later(500); // the pager scrolls to the tab
        LocalActivityManager m = ReflectionHelpers.getField(main, "manager");
        return m.getActivity(tag);
    }

    /** Opens the activity that from started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent i = shadowOf(from).getNextStartedActivity();
        Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The view under root whose text is text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int k = 0; k < g.getChildCount(); k++) {
                View v = findText(g.getChildAt(k), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Saves what a person sees of the activity (and its latest dialog) as target/screens/name.png. */
    public static File screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        root.draw(c);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            c.drawARGB(128, 0, 0, 0);
            c.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
