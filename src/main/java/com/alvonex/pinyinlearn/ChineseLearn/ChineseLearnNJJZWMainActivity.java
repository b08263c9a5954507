/*
 * Runs a question-and-answer screen backed by one local data file. On creation, InitInfo checks
 * network access and a stored version file and decides whether to use the local data, download it
 * first, or close the screen. Downloads go one file at a time through DownloadFileService.
 * MyDownloadReceiver advances the queue in arrListDownloadFile using the shared index
 * iCurrDownloadNo, and calls myStart once every entry is marked done. myStart opens the data
 * through fsLib and myBaseLib, shows a random question and preloads an interstitial ad. The answer
 * button then alternates between revealing the answer and drawing a new question.
 */
package com.alvonex.pinyinlearn.ChineseLearn;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Constants;
import com.alvonex.pinyinlearn.System.DownloadFileService;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.System.MyDensityUtil;
import com.alvonex.pinyinlearn.System.NumProgressView;
import com.alvonex.zuokufunc.BaseLibClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All screen state lives in fields. The view fields are assigned only inside InitKJ, after the
 * data file opens, so nothing may touch them before myStart has run.
 */
public class ChineseLearnNJJZWMainActivity extends AppCompatActivity {

    /**
     * Set in onCreate from the application context; the cast only succeeds when the application
     * object is a Global.
     */
    Global global;
    // 操作标志
    int iFileExistMode=1;      //0:不检测文件存在与否，默认是存在  1：要检测文件存在与否

    // 答案模式
    int answermode = 0;
    
    // 文件系统类
    FileSystemClass fsLib = new FileSystemClass();
    // 基本库类
    BaseLibClass myBaseLib = new BaseLibClass();

    // 更新
    String UrlBookName, LocalBookName;
    // 下载文件
    AlertDialog kjDownloadFileDialog;
    /**
     * Created only in StartDownloadFile; MyDownloadReceiver updates it during a download.
     */
    NumProgressView kjDownloadFileProgress;
    View kjViewDownloadFile;
    /**
     * iCurrDownloadNo is shared by StartDownloadFile, DownloadOneFile and the receiver, and always
     * points at the queue entry currently being downloaded.
     */
    int iAllDownloadNum = 0, iCurrDownloadNo = 0;
    /**
     * Each entry maps FileMode, Position, URLAddr, HaveDownload (Integer 0 or 1) and LocalAddr;
     * InitInfo fills it and the receiver flips HaveDownload to 1.
     */
    ArrayList<HashMap<String, Object>> arrListDownloadFile = new ArrayList<>();
    MyDownloadReceiver receiverDownload = null;
    /**
     * Final and reused so that stopService in the receiver names the same service that
     * DownloadOneFile started.
     */
    final Intent intentDownloadFile = new Intent();

    // ActionBar
    ImageView kjEsc;
    
    // 界面控件
    TextView kjtvQuestion,kjtvAnswer;

    /**
     * Hidden by vGetNaojin whenever a new question is drawn, and shown by the first press of
     * kjbtAnswer.
     */
    LinearLayout kjllAnswer;
    Button kjbtAnswer;



    /* *******************************************************************************
     * *       onCreate：主要负责识读初始化
     * ******************************************************************************* */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_learn_njjzw_main);

        // Must come before InitInfo, which calls into global on every path.
        global = (Global) getApplicationContext();
     
        // 获取ActionBar对象
        ActionBar actionBar = getSupportActionBar();
        // With no action bar, kjEsc stays null and the title back button is never wired; the click
        // listener still handles its id if it ever fires.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_chinese_learn_njjzw_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView kjhead = findViewById(R.id.actionbar_title_chinese_learn_njjzw_main_name);

            // head  back 按钮
            kjEsc = findViewById(R.id.actionbar_title_chinese_learn_njjzw_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        // 接收下载通知
        receiverDownload = new MyDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts carrying this action reach MyDownloadReceiver.
        filter.addAction("com.alvonex.pinyinlearn.downloadfileservice");
        // Registered before any download can start so no reply is missed; onDestroy unregisters
        // it.
        registerReceiver(receiverDownload, filter);

        // 界面初始化
        int iret = InitInfo();
        // InitInfo returns 1 when the data is unusable offline, 2 when the download queue is
        // filled, and 0 when the local file can be opened now.
        if (iret == 1) {
            NoNetExit();         // 不能访问网络，提示后退出
        } else if (iret == 2) {
            StartDownloadFile(); // 需要下载更新文件
        } else {
            myStart();           // 正常初始化
        }

    }

    /**
     * Reached either straight from onCreate or from the receiver once the last queued download
     * finishes.
     */
    private void myStart(){
        InitKJ();
        Tencent_LoadIntersitialAD(0);
    }

    // 1.InitInfo
    private int InitInfo() {
        // Stays 0 unless a download is queued (2) or the offline check fails (1).
        int iret = 0;

        // 全局变量初始化
        if (iFileExistMode==0)
        {
            // With iFileExistMode 0, the version and download logic is skipped entirely and only
            // the directory is ensured.
            if (!global.fileIsExists("/data/data/com.alvonex.pinyinlearn/ChineseLearnNJJZW")) {
                global.fileMkDir("/data/data/com.alvonex.pinyinlearn/ChineseLearnNJJZW");
            }
            return iret;
        }

        // 更新数据
        UrlBookName = "https://files.example/uploads/hzlearn/003_njjzw/chi_njjzw_base.bin";
        LocalBookName = "/data/data/com.alvonex.pinyinlearn/ChineseLearnNJJZW/chi_njjzw_base.bin";
        // Online, the local data is compared with the server; offline, the code can only check
        // that the files are present.
        if (global.isNetworkAvailable(this)) {
            int iUpData = 0;
            String localversion, urlversion;
            if (global.fileIsExists("/data/data/com.alvonex.pinyinlearn/ChineseLearnNJJZW/version.txt")) {
                // 有版本号，比较版本号
                urlversion = global.RealUrlLineContent("https://files.example/uploads/hzlearn/003_njjzw/version.txt", 0);
                localversion = global.RealLocalLineContent("/data/data/com.alvonex.pinyinlearn/ChineseLearnNJJZW/version.txt", 0);
                if (localversion != null) {
                    // A null remote version keeps the local data, for example when the server is
                    // unreachable despite a network. It is then used as long as the data file
                    // exists.
                    if (urlversion != null && !localversion.equals(urlversion)) {
                        // 新版本不相同，需要更新，删除整个文件夹
                        global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChineseLearnNJJZW");
                        iUpData = 1;
                    } else {
                        if (!global.fileIsExists(LocalBookName)) {
                            // 数据文件不存在，需要重新下载
                            global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChineseLearnNJJZW");
                            iUpData = 1;
                        }
                    }
                } else {
                    // An unreadable local version file is treated like a missing one.
                    iUpData = 1;
                }
            } else {
                // 没有版本号，需要更新
                iUpData = 1;
            }
            if (iUpData == 1) {
                // Recreated here because one of the branches above may just have deleted it.
                global.fileMkDir("/data/data/com.alvonex.pinyinlearn/ChineseLearnNJJZW");  // 建立文件夹
                // 需要更新，下载版本文件和源文件
                global.DownloadUrlFile("https://files.example/uploads/hzlearn/003_njjzw/version.txt", "/data/data/com.alvonex.pinyinlearn/ChineseLearnNJJZW/version.txt");
                iAllDownloadNum = 0;
                arrListDownloadFile.clear();// 清空arrayList数据
                HashMap<String, Object> map = new HashMap<>();
                map.put("FileMode", 0);
                map.put("Position", 0);
                map.put("URLAddr", UrlBookName);
                // HaveDownload is 1 only when the data file survived, e.g. version.txt was missing
                // but the data was present. StartDownloadFile then skips the entry and goes
                // straight to myStart.
                if (global.fileIsExists(LocalBookName)) {
                    map.put("HaveDownload", 1);
                } else {
                    map.put("HaveDownload", 0);
                }
                map.put("LocalAddr", LocalBookName);
                arrListDownloadFile.add(map);
                iAllDownloadNum++;
                iret = 2;
            }
        } else {
            // 目录是否存在
            if (global.fileIsExists("/data/data/com.alvonex.pinyinlearn/ChineseLearnNJJZW")) {
                if (!global.fileIsExists(LocalBookName)) {
                    iret = 1;
                }
            } else {
                iret = 1;
            }
        }

        return iret;
    }

    // 2.Init KJ
    private void InitKJ() {

        // 打开数据库
        int iret=1;
        // An fs_open result of 0 means the file opened; only then is myBaseLib bound to it.
        if (iFileExistMode!=0) {
            if (fsLib.fs_open(LocalBookName, 0) == 0) {
                myBaseLib.Open(fsLib, 0);
            } else {
                iret = 0;
            }
        }
        if (iret!=0){//数据库打开成功
            kjtvQuestion = this.findViewById(R.id.tv_chinese_learn_njjzw_question);
            kjtvAnswer = this.findViewById(R.id.tv_chinese_learn_njjzw_answer);
            kjllAnswer = this.findViewById(R.id.ll_chinese_learn_njjzw_answer);
            kjbtAnswer = this.findViewById(R.id.bt_chinese_learn_njjzw_look_answer);
            kjbtAnswer.setOnClickListener(myClickListener);
            kjbtAnswer.setText(R.string.str_look_answer);
            // 初始化
            vGetNaojin();
        }
        else {//数据库打开不成功，提示并删除数据
            // Deleting the directory also removes version.txt, so the next online launch sees no
            // version and downloads the data again.
            Toast.makeText(this, getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
            global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChineseLearnNJJZW");
        }

    }
    // 2.1 Not Net
    private void NoNetExit() {
        // Not cancelable, so the only way out is the exit button, which closes the screen.
        AlertDialog.Builder mydag = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        mydag.setTitle(R.string.str_not_net);
        mydag.setIcon(R.drawable.setting_tishi);
        mydag.setNeutralButton(R.string.str_exit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        EscActivity();
                    }
                }
        );
        mydag.setCancelable(false);// 对话框周边不可单击取消
        mydag.show();
    }

    // 2.2 Start Download Url File
    private void StartDownloadFile() {
        // Finds the first entry still to download. Integer.hashCode returns the value itself, so
        // hashCode()==0 tests HaveDownload == 0.
        iCurrDownloadNo = 0;
        while (iCurrDownloadNo < arrListDownloadFile.size()) {
            if (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0) {
                break;
            }
            iCurrDownloadNo++;
        }
        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            // 有未下载的文件
            if (global.isNetworkAvailable(this)) {
                // The service starts before the dialog is built. Broadcasts reach a receiver
                // registered this way on the main thread, so the dialog and progress view exist
                // before the receiver can use them.
                DownloadOneFile(iCurrDownloadNo);
                // 给出显示下载的进度
                kjViewDownloadFile = LayoutInflater.from(this).inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0);
                // 自定义一个Title
                TextView title = new TextView(this);
                title.setText(R.string.str_download_learn);
                title.setPadding(20, 30, 20, 20);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(32);
                title.setTextColor(Color.MAGENTA);
                // 构建下载对话框
                kjDownloadFileDialog = new AlertDialog.Builder(this).setCustomTitle(title)
                        .setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            // Swallows the back key so the dialog cannot be dismissed while a
                            // download is running.
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                }
                                return false;
                            }
                        })
                        .create();
                kjDownloadFileDialog.setCanceledOnTouchOutside(false); // 对话框周边不可单击取消
                kjDownloadFileDialog.show();
                // 设置下载窗口大小
                MyDensityUtil util = new MyDensityUtil();
                Window dialogWindow = kjDownloadFileDialog.getWindow();
                WindowManager.LayoutParams lp;
                lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Half the screen height; for example, 1920 px gives a 960 px dialog.
                lp.height = util.getScreenHeight(this) * 1 / 2;
                kjDownloadFileDialog.getWindow().setAttributes(lp);
            } else {
                // Covers network loss between InitInfo and this call.
                NoNetExit();
            }
        } else
            myStart();
    }
    // 2.3 NO.Download Url File
    private void DownloadOneFile(int k) {
        // Callers always pass iCurrDownloadNo as k, so this bound check on the shared index also
        // guards k.
        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            // user_mode tags the request; the receiver ignores any broadcast whose user_mode
            // differs from this constant.
            intentDownloadFile.putExtra("user_mode", Constants.FILE_DOWNLOAD_MODE_Chinese_Learn_NJJZW);
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(k).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(k).get("LocalAddr").toString());
            intentDownloadFile.setClass(this, DownloadFileService.class);
            // The explicit class set just above picks the service; the action is just carried
            // along.
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }




    /* *******************************************************************************
     * *
     * *  函数 3: 板块功能实现
     * *
     * ******************************************************************************* */
    //3.0
    private View.OnClickListener myClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both the title back button and the answer button, telling them
            // apart by view id.
            int vid=v.getId();
            if (vid==R.id.actionbar_title_chinese_learn_njjzw_main_esc){
                EscActivity();
            }else if (vid==R.id.bt_chinese_learn_njjzw_look_answer){
                // Two-state toggle: 0 shows the answer and offers the next problem, 1 draws a new
                // question and hides the answer again, then returns to 0.
                if (answermode==0){
                    kjllAnswer.setVisibility(View.VISIBLE);
                    kjbtAnswer.setText(R.string.str_next_problem);
                    answermode=1;
                }else if(answermode==1){
                    kjbtAnswer.setText(R.string.str_game_start);
                    vGetNaojin();
                    answermode=0;
                }

                // Runs after either branch, so every press of the answer button counts toward the
                // ad interval.
                Tencent_ShowIntersitialAD();//显示腾讯插屏广告
            }
        }
    };

    private void vGetNaojin(){
        // 随机产生一个题目
        Random rand = new Random();

        // Resets navigation to the root and then path 0 before counting, so GetMaxItem and the
        // reads below refer to the same node.
        myBaseLib.GoRoot();
        myBaseLib.GoNextPath(0);
        // nextInt gives 0 to n-1; with 500 items, randnum falls in 0..499. A count of 0 makes
        // nextInt throw IllegalArgumentException.
        int randnum= rand.nextInt(myBaseLib.GetMaxItem());

        // Column 1 of the chosen item is the answer and column 0 the question.
        String str_answer = myBaseLib.ReadContentExByPosition(randnum,1);
        kjtvAnswer.setText(str_answer);

        String str_question = "☞ " + myBaseLib.ReadContentExByPosition(randnum,0);
        kjtvQuestion.setText(str_question);

        // 隐藏答案
        kjllAnswer.setVisibility(View.INVISIBLE);
    }



    /* *******************************************************************************
     * *
     * *   腾讯广告（插屏广告）代码
     * *
     * ******************************************************************************* */
    UnifiedBannerView bv;
    /**
     * Replaced on every load; myStart loads it once per data-file setup.
     */
    UnifiedInterstitialAD iad;    // 腾讯插屏广告

    /**
     * Incremented only while ADFlag is 1, so presses made with ads off are not counted.
     */
    int iLearnNum=0;
    // 腾讯插屏广告入口
    void Tencent_ShowIntersitialAD() {
        if (global.ADFlag==1) {// 是否需要显示广告
            // The pre-increment makes presses 10, 20, 30 and so on the ones that try to show an
            // ad.
            if (++iLearnNum % 10 == 0) {//隔10次显示一次
                // If the ad has not loaded or has expired, the press only logs and nothing is
                // shown.
                if (iad != null && iad.isValid()) {  //广告有效期
                    iad.show();
                } else {
                    Log.i("Ad", "请加载广告后再进行展示 ！ ");
                }
            }
        }
    }

    void Tencent_LoadIntersitialAD(int count) {
        if (global.ADFlag==1) {// 是否需要显示广告
            // 需要显示腾讯广告
            if (iad != null) {
                iad.close();
                iad.destroy();
            }
            // Every callback only logs; none of them triggers a reload or changes the screen.
            iad = new UnifiedInterstitialAD(ChineseLearnNJJZWMainActivity.this, "AD_POS_ID_PLACEHOLDER", new UnifiedInterstitialADListener() {

                @Override
                public void onADReceive() {
                    Log.i("Ad", "onADReceive");
                }

                @Override
                public void onVideoCached() {
                    Log.i("Ad", "onVideoCached");
                }

                @Override
                public void onNoAD(AdError error) {
                    Log.i("Ad", "onNoAD=" + error);
                }

                @Override
                public void onADOpened() {
                    Log.i("Ad", "onADOpened");
                }

                @Override
                public void onADExposure() {
                    Log.i("Ad", "onADExposure");
                }

                @Override
                public void onADClicked() {
                    Log.i("Ad", "onADClicked");
                }

                @Override
                public void onADLeftApplication() {
                    Log.i("Ad", "onADLeftApplication");
                }

                @Override
                public void onADClosed() {
                    Log.i("Ad", "onADClosed");
                }

                @Override
                public void onRenderSuccess() {
                    Log.i("Ad", "onRenderSuccess");
                }

                @Override
                public void onRenderFail() {
                    Log.i("Ad", "onRenderFail");
                }
            });
            // Video options must be applied before loadAD so they affect this load.
            setVideoOption();
            iad.loadAD();
        }
    }

    private void setVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption options = builder.build();
        // Autoplay with sound, autoplay policy 0 and an unmuted detail page.
        options = builder.setAutoPlayMuted(false)
                .setAutoPlayPolicy(0)
                .setDetailPageMuted(false)
                .build();
        iad.setVideoOption(options);
        // Restricts accepted video length to between 5 and 10.
        iad.setMinVideoDuration(5);
        iad.setMaxVideoDuration(10);
    }





    // *******************************************************************************
    // Other Function
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        /* 取消注册消息 */
        unregisterReceiver(receiverDownload);
        if (bv != null) {
            bv.destroy();
        }
        if (iad != null) {
            iad.destroy();
        }
        // Called whether or not InitKJ managed to open the file.
        fsLib.fs_close();
        super.onDestroy();
    }
    // 退出
    private void EscActivity() {
        finish();
        // Must follow finish so the back animation replaces the default exit transition.
        this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

    /* *******************************************************************************
     * *       定义 list 适配器 成员变量等
     * ******************************************************************************* */
    public class ListSimpleAdapter extends SimpleAdapter {
        /**
         * Stored but not read anywhere in this class.
         */
        private Context myContext;

        //List<? extends Map<String, ?>>意思是可以接受所有泛型的 Map 类型
        public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                                 int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            myContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns SimpleAdapter's row unchanged.
            View view = super.getView(position, convertView, parent);
            return view;
        }
    }
    /* *******************************************************************************
     * *       广播处理消息;
     * ******************************************************************************* */
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Filters by the same user_mode that DownloadOneFile puts on its request, so other
            // download users are ignored.
            if (bundle.getInt("user_mode") == Constants.FILE_DOWNLOAD_MODE_Chinese_Learn_NJJZW) {
                // 需要与 服务程序进行通讯
                int mode = bundle.getInt("mode");
                // Mode 4 marks the current entry done, stops the service and then starts the next
                // entry that still has HaveDownload 0.
                if (mode == 4) {
                    // 下载一个完成
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload", 1);
                    // Stopped with the same intent object so each file gets its own service run.
                    if (global.isServiceRunning(ChineseLearnNJJZWMainActivity.this, DownloadFileService.class.getName())) {
                        stopService(intentDownloadFile);
                    }
                    iCurrDownloadNo++;
                    while (iCurrDownloadNo < arrListDownloadFile.size()) {
                        if (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0) {
                            DownloadOneFile(iCurrDownloadNo);
                            break;
                        }
                        iCurrDownloadNo++;
                    }
                    // Once the index passes the end, every entry is done, so the dialog closes and
                    // the screen initialises from the downloaded file.
                    if (iCurrDownloadNo >= arrListDownloadFile.size()) {
                        // 全部下载完成
                        kjDownloadFileDialog.dismiss();
                        myStart();
                        kjDownloadFileProgress.setProgress(1);
                    }
                } else if (mode == 5) {
                    // 下载错误
                    Toast.makeText(ChineseLearnNJJZWMainActivity.this, "下载错误 = " + iCurrDownloadNo, Toast.LENGTH_SHORT).show();
                    EscActivity();
                } else if (mode == 6) {
                    // 给出下载的百分比
                    float progress = bundle.getFloat("progress");
                    // Mode 6 passes the service's float straight to the progress view without
                    // scaling.
                    kjDownloadFileProgress.setProgress(progress);
                }
            }
        }
    }

}
