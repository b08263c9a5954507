package com.alvonex.pinyinlearn;

import static com.alvonex.pinyinlearn.DownloadScreensTest.DATA;
import static com.alvonex.pinyinlearn.DownloadScreensTest.app;
import static com.alvonex.pinyinlearn.DownloadScreensTest.close;
import static com.alvonex.pinyinlearn.DownloadScreensTest.download;
import static com.alvonex.pinyinlearn.DownloadScreensTest.open;
import static com.alvonex.pinyinlearn.DownloadScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvonex.pinyinlearn.System.DownloadFileService;
import com.alvonex.pinyinlearn.System.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Job 21, downloads, on every downloading screen (Global's network helpers, DownloadFileService through
 * FileDownloader) with the content server stand-in running; the server's copy of its files is changed for a while.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /** More entry, local folder, served file (under target/stubs/www, the server's copy) of each downloading screen. */
    static final String[][] SCREENS = {
            {"拼音声调", "YinDiao", "www.pinyin-app.example/uploads/pinyinlearn/yindiao/py_yd.bin"},
            {"汉字转拼音", "HZToPy", "www.learnsite.example/uploads/hzlearn/hzsplit/hz_splitpy.bin"},
            {"100个多音字", "ChineseLearn100DYZ", "www.pinyin-app.example/uploads/hzlearn/012_hz_knowledge/100_dyz/hz_knowledge_100_dyz.bin"},
            {"猜谜语", "ChineseLearnMY", "files.example/uploads/hzlearn/002_my/chi_cymy_base.bin"},
            {"脑筋急转弯", "ChineseLearnNJJZW", "files.example/uploads/hzlearn/003_njjzw/chi_njjzw_base.bin"},
            {"找错字", "ChineseLearnQMZCZ", "downloads.example/uploads/hzlearn/008_qmzcz/chi_qmzcz_base.bin"},
            {"诗词名句", "ChinesePoetrySCMJ", "files.example/uploads/hzlearn/001_scmj/chi_scmj_base.bin"}};

    @Before
    public void setUp() {
        AppHost.setUp();
    }

    /** Every screen, installed: the same version, or none known, opens the local file; a new version on the server downloads again. */
    @Test
    public void versionDecidesDownload() throws Exception {
        for (String[] s : SCREENS) {
            Path bin = Paths.get("target/stubs/www/" + s[2]), version = bin.resolveSibling("version.txt");
            Path local = Files.createDirectories(Paths.get(DATA + s[1]));
            Files.copy(bin, local.resolve(bin.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            Files.copy(version, local.resolve("version.txt"), StandardCopyOption.REPLACE_EXISTING);
            Activity a = open(s[0], null);
            assertNull(shadowOf(app()).peekNextStartedService());
            Dialog d = ShadowDialog.getLatestDialog();      //no download dialog
            assertFalse(d != null && d.isShowing());
            int shown = shown(a.findViewById(android.R.id.content));
            close();
            Files.delete(local.resolve("version.txt"));     //its version unknown: the installed book opens
            a = open(s[0], null);
            assertNull(shadowOf(app()).peekNextStartedService());
            assertEquals(shown, shown(a.findViewById(android.R.id.content)));
            close();
            byte[] served = Files.readAllBytes(version);
            String next = (Integer.parseInt(new String(served).trim()) + 1) + "";
            Files.write(version, (next + "\n").getBytes());
            try {
                a = download(open(s[0], null));
            } finally {
                Files.write(version, served);
            }
            assertEquals(next, ((Global) app()).RealLocalLineContent(local.resolve("version.txt").toString(), 0));
            assertFalse(a.isFinishing());
            close();
        }
    }

    /** What a screen shows a user: texts, things to tap and list items. */
    static int shown(View v) {
        int n = (v instanceof TextView && ((TextView) v).length() > 0) || v.hasOnClickListeners() ? 1 : 0;
        if (v instanceof AdapterView) {
            return n + ((AdapterView<?>) v).getCount();
        }
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            n += shown(((ViewGroup) v).getChildAt(k));
        }
        return n;
    }

    /** Killed with the app's process, the download service is not started again, which Android would do without its request. */
    @Test
    public void downloadNotRestartedWithoutRequest() throws Exception {
        Path out = Paths.get("target/version.txt").toAbsolutePath();
        Files.deleteIfExists(out);
        Intent i = new Intent(app(), DownloadFileService.class).putExtra("user_mode", 53)
                .putExtra("in_file", "https://downloads.example/uploads/hzlearn/008_qmzcz/version.txt").putExtra("out_file", out.toString());
        assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(DownloadFileService.class, i).create().get().onStartCommand(i, 0, 1));
        waitFor(() -> Files.exists(out));     //its download ends here, not in a later test
    }

    /** Every screen: offline without its file the "no net" dialog closes it; a server error toasts and closes it. */
    @Test
    public void noNetOrServerErrorCloses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        for (String[] s : SCREENS) {
            shadowOf(cm).setActiveNetworkInfo(null);
            Activity a = open(s[0], s[1]);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("网络未连接，请联网后再试", shadowOf(d).getTitle().toString());
            d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            AppHost.idle();
            assertTrue(a.isFinishing());
            close();
            shadowOf(cm).setActiveNetworkInfo(net);
            Path bin = Paths.get("target/stubs/www/" + s[2]), away = bin.resolveSibling("away");
            Files.move(bin, away);
            try {
                Activity b = open(s[0], s[1]);
                waitFor(b::isFinishing);
                assertEquals("下载错误 = 0", ShadowToast.getTextOfLatestToast());
                close();
            } finally {
                Files.move(away, bin);
            }
        }
    }

}
