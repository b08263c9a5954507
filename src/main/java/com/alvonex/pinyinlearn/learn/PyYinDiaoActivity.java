/*
 * Shows a pinyin tone practice screen built from a packed data file, downloading that file first
 * when needed. onCreate registers a music receiver and a download receiver, then InitInfo picks
 * one of three paths: an exit dialog when offline with no local data, a queued download when the
 * data is missing or its remote version differs, or building the screen at once. Downloads run one
 * queue entry at a time through DownloadFileService, and MyDownloadReceiver calls myStart once the
 * queue is done. myStart opens the file through fsLib and baselib and builds one row per top-level
 * entry, each with a grid of its child items. CurrMulu, CurrItem and Mp3PlayMode are shared by the
 * click handlers, MyMusicReceiver and the adapter: they choose what plays next and which cell is
 * highlighted.
 */
package com.alvonex.pinyinlearn.learn;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Constants;
import com.alvonex.pinyinlearn.System.DownloadFileService;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.System.MusicServiceOne;
import com.alvonex.pinyinlearn.System.MyDensityUtil;
import com.alvonex.pinyinlearn.System.NoScrollGridView;
import com.alvonex.pinyinlearn.System.NumProgressView;
import com.alvonex.zuokufunc.BaseLibClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PyYinDiaoActivity extends AppCompatActivity {
    /**
     * Both are set in InitInfo; LocalBookName is the file that InitKJ later opens through fsLib.
     */
    String UrlBookName,LocalBookName;

    Global global;
    ViewGroup myBanner;
    NativeExpressAD nativeAD;
    NativeExpressADView nativeADView;

    MyMusicReceiver receiverMusic = null;

    ImageView kjEsc;

    /**
     * LoadMyUI fills indexes 0 to MaxItemOne-1 of these three arrays, so the data file must have
     * at most 100 top-level entries.
     */
    ArrayList<HashMap<String, Object>>[] listdata = new ArrayList[100];
    NoScrollGridView[] gvShowContent = new NoScrollGridView[100];
    ListAllSimpleAdapter [] adapterpy =new ListAllSimpleAdapter[100];

    /**
     * CurrMulu is a row (top-level entry) and CurrItem an item within it; at -1 no grid cell
     * matches, so nothing is highlighted. MaxItemOne is set by LoadMyUI and bounds every loop over
     * the row arrays.
     */
    int CurrMulu = -1, CurrItem = -1, CurrMaxItem = 0,MaxItemOne;
    /**
     * 1 means a speaker tap is playing a whole row in sequence; 0 means single items are played
     * from grid taps.
     */
    int Mp3PlayMode = 0;

    FileSystemClass fsLib = new FileSystemClass();

    BaseLibClass baselib = new BaseLibClass();

    //文件下载
    AlertDialog kjDownloadFileDialog;
    View kjViewDownloadFile;
    NumProgressView kjDownloadFileProgress;
    /**
     * iCurrDownloadNo indexes arrListDownloadFile and is shared with MyDownloadReceiver, which
     * advances it as each file completes.
     */
    int iAllDownloadNum = 0, iCurrDownloadNo = 0;
    /**
     * Each entry holds FileMode, Position, URLAddr, LocalAddr and HaveDownload, where HaveDownload
     * is 0 or 1.
     */
    ArrayList<HashMap<String, Object>> arrListDownloadFile = new ArrayList<HashMap<String, Object>>();
    MyDownloadReceiver receiverDownload = null;
    /**
     * The same Intent is reused for every download so that stopService in MyDownloadReceiver
     * targets the service that was started with it.
     */
    final Intent intentDownloadFile = new Intent();

    @ Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_py_yd);

        global = (Global) getApplicationContext();

        final ActionBar kjBar = getSupportActionBar();
        if (kjBar != null) {
            kjBar.setCustomView(R.layout.actionbar_title_py_yin_diao);
            kjBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView kjTxt = this.findViewById(R.id.actionbar_title_py_yin_diao_name);

            kjEsc = this.findViewById(R.id.actionbar_title_py_yin_diao_esc);
            kjEsc.setOnClickListener(listener);
        }

        //音频接收启动
        receiverMusic = new MyMusicReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alvonex.pinyinlearn.musicserviceone");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, receiverMusic, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        //在Activity里注册一个新的BroadcastReceiver
        receiverDownload = new MyDownloadReceiver();
        IntentFilter filterDownloadFile = new IntentFilter();
        //注册String类型Action，如果是其他类型，使用相应类型的方法
        filterDownloadFile.addAction("com.alvonex.pinyinlearn.downloadfileservice");
        ContextCompat.registerReceiver(this, receiverDownload, filterDownloadFile, ContextCompat.RECEIVER_NOT_EXPORTED);

        // 0 means the local data can be opened now, 1 means offline with nothing local, and 2
        // means arrListDownloadFile has been filled and a download must run first.
        int iReadFile = InitInfo();
        if (iReadFile == 1) {
            NoNetExit();
        } else if (iReadFile == 2) {//启动下载文件
            StartDownloadFile();
        }else{
            myStart();
        }
    }

    private void myStart(){
        InitKJ();
        myBanner = findViewById(R.id.banner_learn_py_yd);
        // Fills the banner container with a native ad after the content rows exist.
        global.Tencent_ShowNativeAD(myBanner, nativeAD, nativeADView, 1);
    }

    /**
     * Traced cases: online with a local version.txt equal to the remote one (or the remote one
     * unreadable) and the book present gives version 0 and returns 0; a differing version, or a
     * missing book, deletes the whole directory and returns 2. With no local
     * version.txt, or when it reads as null, version stays 1, which also returns 2 (and an
     * installed book then opens without a download). Offline returns 1 unless both the directory
     * and the book exist.
     */
    private int InitInfo() {
        UrlBookName = "https://www.pinyin-app.example/uploads/pinyinlearn/yindiao/py_yd.bin";
        LocalBookName = "/data/data/com.alvonex.pinyinlearn/YinDiao/py_yd.bin";

        if (global.isNetworkAvailable(this)) {
            int version = 1;
            if (global.fileIsExists("/data/data/com.alvonex.pinyinlearn/YinDiao/version.txt")) {
                String kRemoteVersion = global.RealUrlLineContent("https://www.pinyin-app.example/uploads/pinyinlearn/yindiao/version.txt", 0);
                String kLocalVersion = global.RealLocalLineContent("/data/data/com.alvonex.pinyinlearn/YinDiao/version.txt", 0);
                if (kLocalVersion != null) {
                    if (kRemoteVersion != null && !kLocalVersion.equals(kRemoteVersion)) {
                        global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/YinDiao");
                        version = 1;
                    } else {
                        if (global.fileIsExists(LocalBookName)) {
                            version = 0;
                        } else {
                            global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/YinDiao");
                            version = 1;
                        }
                    }
                }
            }
            if (version == 1) {
                // The directory is recreated because the mismatch branches deleted it. version.txt
                // is fetched directly through Global, while only the book goes through the
                // download service queue.
                global.fileMkDir("/data/data/com.alvonex.pinyinlearn/YinDiao");
                global.DownloadUrlFile("https://www.pinyin-app.example/uploads/pinyinlearn/yindiao/version.txt", "/data/data/com.alvonex.pinyinlearn/YinDiao/version.txt");

                iAllDownloadNum = 0;
                arrListDownloadFile.clear();

                HashMap<String, Object> kjitem0 = new HashMap<String, Object>();
                kjitem0.put("FileMode", 0);
                kjitem0.put("Position", 0);
                kjitem0.put("URLAddr", UrlBookName);
                // StartDownloadFile and MyDownloadReceiver skip entries flagged 1, so a book that
                // is already present is not fetched again.
                if (global.fileIsExists(LocalBookName))
                    kjitem0.put("HaveDownload", 1);
                else
                    kjitem0.put("HaveDownload", 0);
                kjitem0.put("LocalAddr", LocalBookName);
                arrListDownloadFile.add(kjitem0);
                iAllDownloadNum++;

                // Returning 2 makes onCreate show the download dialog instead of building the
                // screen; myStart runs later from MyDownloadReceiver.
                return 2;
            }
        } else {
            if (!global.fileIsExists("/data/data/com.alvonex.pinyinlearn/YinDiao") || !global.fileIsExists(LocalBookName))
                return 1;
        }

        return 0;
    }

    /**
     * The screen is built only when fs_open returns 0 and baselib.Open does not return -1;
     * otherwise only a toast is shown and the row list stays empty.
     */
    private void InitKJ() {
        int iOpenFile = 0;
        if (fsLib.fs_open(LocalBookName, 0) == 0)
            if (baselib.Open(fsLib, 0) != -1)
                iOpenFile = 1;
        if (iOpenFile == 1) {
            LoadMyUI(0);
        } else {
            Toast.makeText(PyYinDiaoActivity.this, getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void NoNetExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.str_not_net);
        builder.setIcon(R.drawable.setting_tishi);
        builder.setNeutralButton(R.string.str_exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                EscActivity();
            }
        });
        // Not cancelable, so the exit button is the only way out and it closes the screen.
        builder.setCancelable(false);
        builder.show();
    }

    private void StartDownloadFile() {
        iCurrDownloadNo = 0;
        // Skips entries whose HaveDownload is already 1; an Integer's hashCode equals its value,
        // so a nonzero hashCode means the flag is 1.
        while ((iCurrDownloadNo < arrListDownloadFile.size()) && (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() != 0))
            iCurrDownloadNo++;

        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            if (!global.isNetworkAvailable(this)) {
                NoNetExit();
            } else {
                // The first pending download is started before the dialog is built. Its progress
                // and completion broadcasts arrive through MyDownloadReceiver, which updates
                // kjDownloadFileProgress and dismisses this dialog.
                DownloadOneFile(iCurrDownloadNo);

                //自定义布局文件
                kjViewDownloadFile = LayoutInflater.from(this).inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0);

                //新建一个TextView作为自定义标题
                TextView kjTitle = new TextView(this);
                kjTitle.setText(R.string.str_download_learn);
                kjTitle.setPadding(20, 30, 20, 20);
                kjTitle.setGravity(Gravity.CENTER);
                kjTitle.setTextSize(32);
                kjTitle.setTextColor(Color.argb(255, 255, 0, 255));

                kjDownloadFileDialog = new AlertDialog.Builder(this)
                        .setCustomTitle(kjTitle)
                        .setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Swallowing the back key, together with
                                // setCanceledOnTouchOutside(false), keeps the dialog open until
                                // the download ends or fails.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                } else {
                                    return false; //默认返回 false
                                }
                            }
                        }).
                                create();

                kjDownloadFileDialog.setCanceledOnTouchOutside(false);
                kjDownloadFileDialog.show();

                MyDensityUtil myDensityUtil = new MyDensityUtil();
                WindowManager.LayoutParams layoutParams = kjDownloadFileDialog.getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                int iScreenHeight = myDensityUtil.getScreenHeight(this);
                // The layout params are set after show(), when the window exists; for example, a
                // 1920 px screen gives a dialog height of 960 px.
                layoutParams.height = 1 * iScreenHeight / 2;
                kjDownloadFileDialog.getWindow().setAttributes(layoutParams);//宽度铺满，高度为屏幕一半
            }
        } else
            myStart();
    }

    /**
     * user_mode 30 marks this screen's requests; MyDownloadReceiver ignores broadcasts carrying
     * any other user_mode.
     */
    private void DownloadOneFile(int position) {
        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            intentDownloadFile.putExtra("user_mode", Constants.FILE_DOWNLOAD_MODE_Pin_Yin_Yin_Diao);
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(position).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(position).get("LocalAddr").toString());
            intentDownloadFile.setClass(this, DownloadFileService.class);
            //然后制定action
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }

    /**
     * Any running playback is stopped first. The current item's audio is then written over the
     * shared yd.mp3, the grids are redrawn so the highlight moves to CurrMulu/CurrItem, and
     * MusicServiceOne is started with play_mode 30, which MyMusicReceiver checks when playback
     * ends.
     */
    private void PlayPyMp3(int iMode) {
        if (global.MusicPlayMode == 1)
            PyYinDiaoActivity.this.stopService(global.MusicIntentOne);
        //播放文件
        global.MusicCurrPlayPosition = 0;
        String kLocalPyYinDiao = "/data/data/com.alvonex.pinyinlearn/YinDiao/yd.mp3";
        global.MusicPlayNameOne[global.MusicCurrPlayPosition] = kLocalPyYinDiao;

        // Navigation starts from the root, enters row CurrMulu, and extracts field 1 of item
        // CurrItem into the file; LoadMyUI reads field 0 of the same items as display text.
        baselib.GoRoot();
        baselib.GoNextPath(CurrMulu);
        baselib.ReadContentToFileByPosition(CurrItem,1,kLocalPyYinDiao);
        RefreshKJ();

        if (global.MusicPlayNameOne != null) {
            global.MusicIntentOne = new Intent();
            global.MusicIntentOne.putExtra("play_mode", Constants.MP3_PLAY_MODE_Pin_Yin_Yin_Diao);
            global.MusicIntentOne.setClass(PyYinDiaoActivity.this, MusicServiceOne.class);
            PyYinDiaoActivity.this.startService(global.MusicIntentOne);
        }
    }

    private void StopPyMp3() {
        if (global.MusicPlayMode == 1)
            PyYinDiaoActivity.this.stopService(global.MusicIntentOne);
    }

    /**
     * ModeKJ 0 clears existing rows before rebuilding. For each root entry i, field 0 becomes the
     * row label, and the speaker icon is tagged with i so the click handler knows which row to
     * play. The code then steps into entry i to list its children, and GoPrePath returns to the
     * root before the next iteration. That order matters: ReadContentExByPosition(i,0) must run
     * while positioned at the root.
     */
    private int LoadMyUI(int ModeKJ) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout ll_layout = findViewById(R.id.ll_list_all_yd);

        if (ModeKJ == 0)
            ll_layout.removeAllViews();

        MyDensityUtil myDensityUtil = new MyDensityUtil();
        // The column width matches the square cell size that ListAllSimpleAdapter.getView gives
        // each item, both derived from FontSizePx[0] in dp.
        int columnW = MyDensityUtil.dip2px(this, global.FontSizePx[0]);

        baselib.GoRoot();
        MaxItemOne = baselib.GetMaxItem();
        for (int i = 0; i < MaxItemOne; i++) {
            View view = inflater.inflate(R.layout.item_py_yd, ll_layout, false);

            ImageView iv_speak_py = view.findViewById(R.id.iv_speak_py_yd);
            iv_speak_py.setOnClickListener(listener);
            iv_speak_py.setTag(i);

            String pinyinTxt = baselib.ReadContentExByPosition(i,0);
            TextView tv_py_py = view.findViewById(R.id.tv_py_yd_py);
            tv_py_py .setText(pinyinTxt);

            gvShowContent[i] = view.findViewById(R.id.gridview_py_yd);
            gvShowContent[i].setColumnWidth(columnW);

            listdata[i] = new ArrayList<>();
            listdata[i].clear();
            baselib.GoNextPath(i);
            int iTotalItemKJ = baselib.GetMaxItem();
            for (int t = 0; t < iTotalItemKJ; t++) {
                String hzTxt = baselib.ReadContentExByPosition(t,0);

                HashMap<String, Object> map = new HashMap<>();
                map.put("PyTxt", hzTxt);   //拼音
                // PyMule and PyItem record the row and item of each cell, so click and highlight
                // code can map a grid position back to the data file.
                map.put("PyMule", i);   //所属目录
                map.put("PyItem", t);   //所属Item
                listdata[i].add(map);
            }

            adapterpy[i] = new ListAllSimpleAdapter(PyYinDiaoActivity.this, listdata[i], R.layout.item_pinyin,
                    new String[]{"PyTxt"}, new int[]{R.id.gridview_py_txt});
            gvShowContent[i].setAdapter(adapterpy[i]);

            gvShowContent[i].setOnItemClickListener(itemListener);
            baselib.GoPrePath();

            ll_layout.addView(view);
        }

        return 0;
    }
    /**
     * Redraws every grid so that getView recolors cells for the current CurrMulu/CurrItem.
     */
    void RefreshKJ()
    {
        for (int i = 0; i < MaxItemOne; i++)
            adapterpy[i] .notifyDataSetChanged();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int iViewID = v.getId();
            if(iViewID == R.id.actionbar_title_py_yin_diao_esc)
                EscActivity();
            else if (iViewID == R.id.iv_speak_py_yd) {
                // A speaker tap starts sequential playback from item 0 of the tagged row;
                // MyMusicReceiver then advances through the rest.
                Mp3PlayMode = 1;
                CurrMulu = (int) v.getTag();
                CurrItem = 0;
                PlayPyMp3(0);
            }
        }
    };

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Grid taps are ignored while a row is playing in sequence (Mp3PlayMode 1).
            if (Mp3PlayMode == 0) {
                if (global.MusicPlayMode == 1)
                    PyYinDiaoActivity.this.stopService(global.MusicIntentOne);
                for (int i = 0; i < MaxItemOne; i++) {
                    // The row is found by matching the clicked grid against gvShowContent, because
                    // the position alone does not say which row was tapped.
                    if (parent == gvShowContent[i]) {
                        CurrMulu = (int) listdata[i].get(position).get("PyMule");
                        break;
                    }
                }
                CurrItem = position;
                Mp3PlayMode = 0;
                PlayPyMp3(0);
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Matches the two registrations in onCreate; a receiver left registered would keep calling
        // into this destroyed Activity.
        unregisterReceiver(receiverMusic);
        unregisterReceiver(receiverDownload);
        fsLib.fs_close();
        super.onDestroy();
    }

    private void EscActivity() {
        finish();
        // Called right after finish() so the closing animation replaces the default transition.
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

    /**
     * music 1 signals that a track has finished. In sequential mode it advances CurrItem; for
     * example, with a 4-item row, finishing item 3 makes CurrItem 4, which is not below 4, so
     * Mp3PlayMode returns to 0 and grid taps work again.
     */
    public class MyMusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int iMusicState = bundle.getInt("music");
            //解析Intent
            switch (iMusicState) {
                case 0:
                    break;
                case 1: {
                    //播放完毕,直接播放下一首
                    int iUserMode = bundle.getInt("play_mode");
                    if (iUserMode == Constants.MP3_PLAY_MODE_Pin_Yin_Yin_Diao) {
                        if (Mp3PlayMode == 1) {
                            CurrItem++;
                            if (CurrItem < listdata[CurrMulu].size()) {
                                PlayPyMp3(0);
                            }else{
                                Mp3PlayMode = 0;
                            }
                        } else {
                            // In single-item mode, a finished track only stops the music service.
                            StopPyMp3();
                        }
                    }
                }
                break;
                default: {
                }
                break;
            }
        }
    }

    /**
     * Extends SimpleAdapter to give each cell a fixed square size, font size and a color that
     * marks the item currently playing.
     */
    public class ListAllSimpleAdapter extends SimpleAdapter {
        public ListAllSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                                    int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            MyDensityUtil myDensityUtil = new MyDensityUtil();

            int iDensityDPI = MyDensityUtil.dip2px(PyYinDiaoActivity.this, global.FontSizePx[0]);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(iDensityDPI, iDensityDPI);
            view.setLayoutParams(lp2);

            // Stays 0 when the parent matches no known grid, so the highlight test then compares
            // against row 0.
            int iMuleNo = 0;

            for (int i = 0; i < MaxItemOne; i++) {
                if (parent == gvShowContent[i]) {
                    iMuleNo = (int) listdata[i].get(position).get("PyMule");
                    break;
                }
            }

            TextView ItemText = view.findViewById(R.id.gridview_py_txt);

            // Highlighted only when both the row and the item position match the current
            // selection; for example, CurrMulu 2 with CurrItem 1 colors the second cell of row 3.
            if ((iMuleNo == CurrMulu) && (position == CurrItem))
                ItemText.setTextColor(global.PySelectColor);
            else
                ItemText.setTextColor(global.PyColor);
            ItemText.setTextSize(global.FontSizeHz[0]);

            return view;
        }
    }

    /**
     * Handles the download service's broadcasts for user_mode 30: mode 4 means a file finished,
     * mode 5 an error, and mode 6 carries progress.
     */
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int iUserMode = bundle.getInt("user_mode");
            if (iUserMode == Constants.FILE_DOWNLOAD_MODE_Pin_Yin_Yin_Diao) {
                int iHandleMode = bundle.getInt("mode");
                //解析Intent
                switch (iHandleMode) {
                    case 4://文件下载完成
                        // The finished entry is marked done, and the service is stopped only if it
                        // is still running.
                        arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload", 1);
                        if (global.isServiceRunning(PyYinDiaoActivity.this, DownloadFileService.class.getName()))
                            PyYinDiaoActivity.this.stopService(intentDownloadFile);

                        //启动下载下一个文件
                        iCurrDownloadNo++;
                        // Starts the next entry whose flag is still 0. If none is left, the index
                        // ends at the list size and the block below runs.
                        while (iCurrDownloadNo < arrListDownloadFile.size()) {
                            if (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0) {
                                DownloadOneFile(iCurrDownloadNo);
                                break;
                            }
                            iCurrDownloadNo++;
                        }

                        if (iCurrDownloadNo >= arrListDownloadFile.size()) {
                            // The queue is finished, so the dialog is dismissed and the screen is
                            // built from the downloaded file.
                            kjDownloadFileDialog.dismiss();
                            myStart();
                            kjDownloadFileProgress.setProgress(1);
                        }
                        break;
                    case 5://下载出错
                        // The toast shows the index of the entry that failed, and then the screen
                        // closes.
                        Toast.makeText(PyYinDiaoActivity.this, "下载错误 = " + iCurrDownloadNo, Toast.LENGTH_SHORT).show();
                        EscActivity();
                        break;
                    case 6: {
                        // The float progress value is passed straight to the progress view.
                        float kProgressValue = bundle.getFloat("progress");
                        kjDownloadFileProgress.setProgress(kProgressValue);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

}
