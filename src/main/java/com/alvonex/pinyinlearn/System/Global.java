/*
 * Application object holding state shared by all screens: user settings mirrored in
 * SharedPreferences, the opened pinyin data libraries, the music service intent and play list, and
 * helpers for files, networking and ad views. onCreate runs before any activity. It loads
 * settings, copies the bundled data file out of the assets, opens its link table, and keeps four
 * opened base libraries and three sub-library addresses in mypinyin for screens to read. The
 * network and download helpers run on a worker thread but block the caller until it ends. The ad
 * helpers do nothing unless ADFlag is 1.
 */
package com.alvonex.pinyinlearn.System;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.pinyinlearn.mydb.DBMyBooks;
import com.alvonex.zuokufunc.BaseLibClass;
import com.alvonex.zuokufunc.LinkLibClass;
import com.liulishuo.filedownloader.FileDownloader;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

//全局变量
public class Global extends Application
{
    private static String TAG = "Global";

    //系统设置(保存在SharedPreferences)
    public int PrivacyPolicyFlag = 0;       //1=已同意隐私政策
    /**
     * Defaults here match the SharedPreferences fallbacks in GetSystemSettingData, and
     * SaveSystemSettingData writes every field in this group back.
     */
    public int ADFlag = 1;                  //1=显示广告
    public int PinYinSelectMulu = 0;        //选中的拼音目录
    public int iShowTranslate = 1;
    public int iShowDDBox = 1;
    public int FontSize = 0;

    //字体
    public int[] FontSizePx = {60, 70, 80};     //格子大小(dp)
    /**
     * Both arrays are indexed by FontSize, so FontSize must stay between 0 and 2; a value of 1
     * gives 70dp cells and 28sp characters.
     */
    public int[] FontSizeHz = {24, 28, 32};     //汉字大小(sp)
    /**
     * Colors are ARGB ints: opaque black for pinyin and opaque red for the selected one.
     */
    public int PyColor = 0xff000000;
    public int PySelectColor = 0xffff0000;
    public String DefaultHzSelectColor = "#ff6600";

    //拼音数据
    public MyPinyin mypinyin;
    public String PinYinLocalBaseAddr = "/data/data/com.alvonex.pinyinlearn/PinYin";
    public DBMyBooks books_dao;

    //音乐播放
    public Intent MusicIntentOne;
    public int MusicPlayMode = 0;           //1=播放中
    /**
     * Play list of up to 100 paths, indexed by MusicCurrPlayPosition.
     */
    public String[] MusicPlayNameOne = new String[100];
    public int MusicCurrPlayPosition = 0;

    @Override
    public void onCreate()
    {
        super.onCreate();
        GetSystemSettingData();

        //内置数据：把asset复制到文件后打开
        String strBin = "/data/data/com.alvonex.pinyinlearn/pinyin.bin";
        // Copied on every start, overwriting the previous copy, because RandomAccessFile needs a
        // real file path and assets are only reachable as streams.
        CopyAssetFile("pinyin.bin", strBin);
        FileSystemClass fs = new FileSystemClass();
        // One handle serves every sub-library opened below.
        fs.fs_open(strBin, 0);
        LinkLibClass link = new LinkLibClass();
        link.Open(fs, 0);
        mypinyin = new MyPinyin();
        // Sub-libraries 0 to 3 are opened now. Entries 4 to 6 keep only their handle and address
        // so that screens open them when needed, as HzSearchByPy2Activity does with linkinfo_py.
        mypinyin.myBaseLib = OpenBaseLib(link, 0);
        mypinyin.myBaseKXLib = OpenBaseLib(link, 1);
        mypinyin.myBaseVideoLib = OpenBaseLib(link, 2);
        mypinyin.myBaseWriteLib = OpenBaseLib(link, 3);
        mypinyin.linkinfo_py = link.GetSubLibAddr(4);
        mypinyin.linkinfo_py_book = link.GetSubLibAddr(5);
        mypinyin.linkinfo_py_dd = link.GetSubLibAddr(6);

        books_dao = new DBMyBooks(this);
        // The FileDownloader library is set up here, in Application.onCreate, before any download
        // starts.
        FileDownloader.setupOnApplicationOnCreate(this);
    }

    private BaseLibClass OpenBaseLib(LinkLibClass link, int k)
    {
        // The sub-library entry supplies both the shared file handle and the start offset for
        // index k.
        LinkLibClass.struLinkLibContentInfo info = link.GetSubLibAddr(k);
        BaseLibClass lib = new BaseLibClass();
        lib.Open(info.fp, info.Addr);
        return lib;
    }

    private void CopyAssetFile(String strAsset, String strPath)
    {
        try {
            // Creates missing parent directories first so that FileOutputStream can create the
            // file.
            new File(strPath).getParentFile().mkdirs();
            InputStream in = getAssets().open(strAsset);
            OutputStream out = new FileOutputStream(strPath);
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            out.close();
            in.close();
        } catch (Exception e) {
            Log.e(TAG, "copy asset: " + e);
        }
    }

    //读取系统设置
    public void GetSystemSettingData()
    {
        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Missing keys fall back to the same defaults as the field initializers.
        PrivacyPolicyFlag = sp.getInt("PrivacyPolicyFlag", 0);
        ADFlag = sp.getInt("ADFlag", 1);
        PinYinSelectMulu = sp.getInt("PinYinSelectMulu", 0);
        iShowTranslate = sp.getInt("iShowTranslate", 1);
        iShowDDBox = sp.getInt("iShowDDBox", 1);
        FontSize = sp.getInt("FontSize", 0);
    }

    //保存系统设置并广播
    public void SaveSystemSettingData()
    {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // the broadcast below does not wait for the disk write.
        getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putInt("PrivacyPolicyFlag", PrivacyPolicyFlag)
                .putInt("ADFlag", ADFlag)
                .putInt("PinYinSelectMulu", PinYinSelectMulu)
                .putInt("iShowTranslate", iShowTranslate)
                .putInt("iShowDDBox", iShowDDBox)
                .putInt("FontSize", FontSize)
                .apply();
        // Announces the settings change with this action and an extra named setting set to 1.
        Intent intent = new Intent("com.alvonex.pinyinlearn.global");
        intent.putExtra("setting", 1);
        sendBroadcast(intent);
    }

    //版本号，找不到返回null
    public String getVersion()
    {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isServiceRunning(Context context, String className)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names, so className must include the package.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service.getClassName().equals(className)) return true;
        }
        return false;
    }

    //文件操作
    public boolean fileIsExists(String strPath)
    {
        return new File(strPath).exists();
    }

    public void fileMkDir(String strPath)
    {
        new File(strPath).mkdirs();
    }

    //删除目录及其中所有文件
    public void deleteDirectory(String strPath)
    {
        // Recurses depth first. listFiles returns null for a plain file or a missing path, which
        // ends the recursion. Children are removed before their directory because a non-empty
        // directory cannot be deleted, and a missing path is simply ignored.
        File f = new File(strPath);
        File[] files = f.listFiles();
        if (files != null) {
            for (File one : files) deleteDirectory(one.getPath());
        }
        f.delete();
    }

    //读本地文件第iLine行(0起)，失败返回null
    public String RealLocalLineContent(String strPath, int iLine)
    {
        try {
            InputStream in = new FileInputStream(strPath);
            try {
                // finally closes the stream whether or not reading succeeds; any exception,
                // including a missing file, yields null.
                return ReadLine(in, iLine);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    //读网络文件第iLine行(0起)：在工作线程中读取并等待，失败返回null
    public String RealUrlLineContent(final String strUrl, final int iLine)
    {
        // The one-element array lets the worker thread hand back its result, because the inner
        // class can only capture final locals.
        final String[] result = new String[1];
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = OpenUrl(strUrl);
                    // Any status other than 200 leaves the result null.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        result[0] = ReadLine(in, iLine);
                        in.close();
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "url: " + e);
                }
            }
        });
        t.start();
        try {
            // Blocks the calling thread until the worker ends.
            t.join();
        } catch (InterruptedException e) {
            // An interrupted wait returns null without waiting any longer for the worker.
            return null;
        }
        return result[0];
    }

    //下载网络文件到本地：在工作线程中下载并等待，失败删除本地文件
    public void DownloadUrlFile(final String strUrl, final String strPath)
    {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean bOK = false;
                try {
                    HttpURLConnection conn = OpenUrl(strUrl);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(strPath);
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                        out.close();
                        in.close();
                        bOK = true;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "download: " + e);
                }
                // An exception or a non-200 status removes the target file.
                if (!bOK) new File(strPath).delete();
            }
        });
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "download: " + e);
        }
    }

    private HttpURLConnection OpenUrl(String strUrl) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
        // Timeouts are in milliseconds: 5 s to connect and 10 s for each blocking read.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        return conn;
    }

    private String ReadLine(InputStream in, int iLine) throws Exception
    {
        BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String s = br.readLine();
        for (int i = 0; i < iLine && s != null; i++) s = br.readLine();
        return s;
    }

    //腾讯原生广告：iMode 0~2 对应 NativePosID_1~3
    public void Tencent_ShowNativeAD(final ViewGroup container, NativeExpressAD nativeAD, NativeExpressADView nativeADView, int iMode)
    {
        if (ADFlag != 1) return;
        // iMode 0 and 1 pick the first two native slots; any other value picks the third.
        String posId = iMode == 0 ? Constants.Tencent_NativePosID_1
                : (iMode == 1 ? Constants.Tencent_NativePosID_2 : Constants.Tencent_NativePosID_3);
        nativeAD = new NativeExpressAD(container.getContext(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), posId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        if (list == null || list.isEmpty()) return;
                        // Uses only the first ad, replacing whatever the container held.
                        NativeExpressADView v = list.get(0);
                        container.removeAllViews();
                        container.addView(v);
                        v.render();
                        DestroyWithPage(container.getContext(), v);
                    }

                    @Override
                    public void onNoAD(AdError e) {
                        Log.i(TAG, "no ad: " + e.getErrorCode() + " " + e.getErrorMsg());
                    }

                    @Override
                    public void onADClosed(NativeExpressADView v) {
                        container.removeAllViews();
                        v.destroy();
                    }
                });
        // Requests a single ad, matching the single view shown in onADLoaded.
        nativeAD.loadAD(1);
    }

    //腾讯横幅广告：iMode 0=BannerPosID 1=BannerPosID2
    public void Tencent_ShowBanner2AD(Activity activity, final ViewGroup container, UnifiedBannerView bv, int iMode)
    {
        if (ADFlag != 1) return;
        // Any iMode other than 0 selects the second banner slot.
        String posId = iMode == 0 ? Constants.Tencent_BannerPosID : Constants.Tencent_BannerPosID2;
        bv = new UnifiedBannerView(activity, posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError e) {
                Log.i(TAG, "no ad: " + e.getErrorCode() + " " + e.getErrorMsg());
            }

            @Override
            public void onADReceive() {
            }

            @Override
            public void onADClosed() {
                container.removeAllViews();
            }
        });
        // Places the banner in the container at full width and wrapped height before it loads, so
        // it fills in once received.
        container.removeAllViews();
        container.addView(bv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bv.loadAD();
        DestroyWithPage(activity, bv);
    }

    //广告视图随页面销毁：调用方的广告字段是按值传进来的，这里赋不到，所以在这里释放
    private void DestroyWithPage(Context context, final Object ad)
    {
        // A context without a lifecycle, such as the application context, registers nothing, and
        // the view is then not destroyed here.
        if (!(context instanceof LifecycleOwner)) return;
        ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                if (event != Lifecycle.Event.ON_DESTROY) return;
                // Only native views and banners are passed to this method, so anything that is not
                // a native view is treated as a banner.
                if (ad instanceof NativeExpressADView) ((NativeExpressADView) ad).destroy();
                else ((UnifiedBannerView) ad).destroy();
            }
        });
    }
}
