/*
 * Runs a timed two-choice quiz: each question shows two entries from a downloaded data file, and
 * the player taps the image under the correct one. onCreate registers a broadcast receiver, then
 * calls InitInfo, which checks the local data against an online version file and returns 0
 * (ready), 1 (no network and data missing) or 2 (download needed). Downloads go through
 * DownloadFileService, whose broadcasts advance a queue in arrListDownloadFile and end in myStart.
 * myStart then opens the data through InitKJ and preloads an interstitial ad. From then on, taps
 * call RestartQuestion, which updates the score, pauses one second and deals the next question
 * while an 11-second CountDownTimer decides the score bonus.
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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

public class ChineseLearnQMZCZMainActivity extends AppCompatActivity {
    /**
     * 1 means the data file comes from the server and is opened through fsLib; 0 skips both the
     * download and the fs_open call.
     */
    int iFileExistMode = 1;
    /**
     * Side that holds the correct entry: 0 for the left image, 1 for the right image.
     */
    int DaAn = 0;
    int CorrectNum = 0;
    int ErrorNum = 0;
    int CurrScore = 0;
    /**
     * 0 while the question's countdown is running, 1 once TimeCount.onFinish has fired; a correct
     * answer scores 100 or 50 accordingly.
     */
    int timeflag = 0;

    int OldWordNo;
    int CurrWordNo;
    int MaxWordNum;

    ImageView kjEsc;
    TextView kjtvtx1;
    TextView kjtvtx2;
    TextView kjtvCorrect;
    TextView kjtvError;
    TextView kjtvScore;
    ImageView kjivLeft;
    ImageView kjivRight;
    TextView kjtvTimer;
    TimeCount mytimer;
    /**
     * Runs the delayed next-question step; onDestroy clears it so no pending step touches views
     * after the activity is gone.
     */
    Handler handlerNext = new Handler();    //下一题的延时

    Global global;
    FileSystemClass fsLib = new FileSystemClass();
    BaseLibClass myBaseLib = new BaseLibClass();

    /**
     * Returns the startup mode that onCreate dispatches on: 0 ready, 1 no network with data
     * missing, 2 download queued in arrListDownloadFile.
     */
    private int InitInfo() {
        int iReturn = 0;
        String StrLocalPath, StrVersionNumber;

        // With mode 0 only the working directory is ensured, and the result is always 0.
        if (iFileExistMode == 0) {
            StrLocalPath = "/data/data/com.alvonex.pinyinlearn/ChineseLearnQMZCZ";
            if (!global.fileIsExists(StrLocalPath))
                global.fileMkDir(StrLocalPath);
            return iReturn;
        }

        UrlBookName = "https://downloads.example/uploads/hzlearn/008_qmzcz/chi_qmzcz_base.bin";
        LocalBookName = "/data/data/com.alvonex.pinyinlearn/ChineseLearnQMZCZ/chi_qmzcz_base.bin";

        if (global.isNetworkAvailable(this)) {
            //Yes Net
            boolean bDownload = false;
            String sOnlineVersion = "https://downloads.example/uploads/hzlearn/008_qmzcz/version.txt";
            StrLocalPath = "/data/data/com.alvonex.pinyinlearn/ChineseLearnQMZCZ/version.txt";

            if (global.fileIsExists(StrLocalPath)) {
                //下载版本号
                StrVersionNumber = global.RealUrlLineContent(sOnlineVersion, 0);
                //读取本地版本号
                String ReadStr = global.RealLocalLineContent(StrLocalPath, 0);
                if (ReadStr != null) {
                    // A changed online version wipes the whole directory so no stale book
                    // survives; a null online version (for example a failed fetch) keeps the local
                    // copy.
                    if (StrVersionNumber != null && !ReadStr.equals(StrVersionNumber)) {
                        bDownload = true;
                        global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChineseLearnQMZCZ");
                    } else {
                        // Same version but the book is missing, so the directory is wiped and
                        // everything is fetched again.
                        if (!global.fileIsExists(LocalBookName)) {
                            bDownload = true;
                            global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChineseLearnQMZCZ");
                        }
                    }
                } else {
                    bDownload = true;
                }
            } else
                bDownload = true;

            // Builds a one-entry queue for the book; HaveDownload 1 marks an entry
            // StartDownloadFile will skip, so a book that already exists leads straight to
            // myStart.
            if (bDownload) {
                String sRootDir = "/data/data/com.alvonex.pinyinlearn/ChineseLearnQMZCZ";
                global.fileMkDir(sRootDir);

                global.DownloadUrlFile(sOnlineVersion, StrLocalPath);
                iAllDownloadNum = 0;
                arrListDownloadFile.clear();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("FileMode", 0);
                map.put("Position", 0);
                map.put("URLAddr", UrlBookName);

                if (global.fileIsExists(LocalBookName))
                    map.put("HaveDownload", 1);
                else
                    map.put("HaveDownload", 0);

                map.put("LocalAddr", LocalBookName);
                arrListDownloadFile.add(map);
                iAllDownloadNum++;
                iReturn = 2;
            }
        } else {
            //Not Net
            if (!global.fileIsExists("/data/data/com.alvonex.pinyinlearn/ChineseLearnQMZCZ") ||
                    !global.fileIsExists(LocalBookName)) {
                // Offline, play is only possible if both the directory and the book are already on
                // disk.
                iReturn = 1;
            }
        }
        return iReturn;
    }

    /**
     * Opens the book, takes the item count as the question pool size, binds the views and deals
     * the first question with mode 0, which also zeroes the counters.
     */
    private void InitKJ() {
        boolean bInit = true;

        if (iFileExistMode != 0) {
            // fs_open returning 0 is treated as success; only then is the library reader attached
            // to the open file.
            if (fsLib.fs_open(LocalBookName, 0) == 0)
                myBaseLib.Open(fsLib, 0);
            else
                bInit = false;
        }

        if (bInit) {
            myBaseLib.GoRoot();
            myBaseLib.GoNextPath(0);
            MaxWordNum = myBaseLib.GetMaxItem();

            // 11000 ms total with 1000 ms ticks, so the on-screen seconds count down from about 11
            // to 1, and onFinish writes 0.
            mytimer = new TimeCount(11000, 1000);   //构造CountDownTimer对象

            //获得控件
            kjtvtx1 = findViewById(R.id.tv_chinese_learn_qmzcz_hz_left);
            kjtvtx2 = findViewById(R.id.tv_chinese_learn_qmzcz_hz_right);
            kjtvTimer = findViewById(R.id.tv_chinese_learn_qmzcz_remain_time);

            kjtvCorrect = findViewById(R.id.tv_chinese_learn_qmzcz_correct);
            kjtvError = findViewById(R.id.tv_chinese_learn_qmzcz_error);
            kjtvScore = findViewById(R.id.tv_chinese_learn_qmzcz_score);

            kjivLeft = findViewById(R.id.iv_chinese_learn_qmzcz_pic1);
            kjivLeft.setOnClickListener(myClickListener);
            kjivRight = findViewById(R.id.iv_chinese_learn_qmzcz_pic2);
            kjivRight.setOnClickListener(myClickListener);

            GetDajiaQuestion(0);

            //调用CountDownTimer对象的start()方法开始倒计时，也不涉及到线程处理
            mytimer.start();
            timeflag = 0;
        } else {
            // On open failure the directory is deleted, so the next start finds no local version
            // file and downloads again.
            Toast.makeText(this, getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
            global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChineseLearnQMZCZ");
        }
    }

    /**
     * Non-cancellable dialog whose only button ends the activity, used when data is missing and
     * there is no network.
     */
    private void NoNetExit() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.str_not_net);   //设置对话框标题
        builder.setIcon(R.drawable.setting_tishi);
        builder.setNeutralButton(R.string.str_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //退出
                EscActivity();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Finds the first queue entry still marked 0; if there is none, the quiz starts at once,
     * otherwise the download starts and a blocking progress dialog is shown.
     */
    private void StartDownloadFile() {
        //判断当前下载的序号
        iCurrDownloadNo = 0;
        while (iCurrDownloadNo < arrListDownloadFile.size()) {
            // The map holds Integer values, and Integer.hashCode returns the int itself, so this
            // tests HaveDownload == 0.
            if (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0)
                break;
            iCurrDownloadNo++;
        }

        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            if (!global.isNetworkAvailable(this)) {
                //Not Net
                NoNetExit();
            } else {
                //Yes Net
                DownloadOneFile(iCurrDownloadNo);

                kjViewDownloadFile = LayoutInflater.from(this).inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0.00f);

                TextView title = new TextView(this);
                title.setText(R.string.str_download_learn);
                title.setPadding(20, 30, 20, 20);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(32);      //设置字体大小
                title.setTextColor(Color.MAGENTA);  //字体也是可以设置颜色的哦。。。

                // Back is swallowed and outside touches are ignored, so the dialog stays up until
                // the receiver dismisses it after the last file.
                kjDownloadFileDialog = new AlertDialog.Builder(this)
                        .setCustomTitle(title)
                        .setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) //按下的如果是BACK则拦截
                                    return true;
                                else
                                    return false;
                            }
                        })
                        .create();
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);  //点击提示框之外不可以取消
                kjDownloadFileDialog.show();

                //设置宽度
                MyDensityUtil densityUtil = new MyDensityUtil();

                android.view.WindowManager.LayoutParams p = kjDownloadFileDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Example: a 1920-pixel-high screen gives a 960-pixel dialog.
                p.height = densityUtil.getScreenHeight(this) * 1 / 2;    //高度设置为屏幕的一半
                kjDownloadFileDialog.getWindow().setAttributes(p);
            }
        } else
            myStart();
    }

    /**
     * Passes the entry's URL and local path to DownloadFileService; user_mode lets
     * MyDownloadReceiver pick out the broadcasts meant for this screen.
     */
    private void DownloadOneFile(int i) {
        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            intentDownloadFile.putExtra("user_mode", Constants.FILE_DOWNLOAD_MODE_Chinese_Learn_QMZCZ);
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(i).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(i).get("LocalAddr").toString());
            intentDownloadFile.setClass(this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }

    /**
     * mode is passed through to GetDajiaQuestion: 1 correct, 2 wrong.
     */
    void RestartQuestion(final int mode) {
        //结束之前一道题目
        mytimer.cancel();
        // Both images stay disabled during the one-second pause, so a second tap cannot score the
        // same question twice.
        kjivLeft.setEnabled(false);     //等下一题时不再计分
        kjivRight.setEnabled(false);

        handlerNext.postDelayed(new Runnable() {
            public void run() {
                kjivLeft.setEnabled(true);
                kjivRight.setEnabled(true);
                //execute the task
                GetDajiaQuestion(mode);
                //调用CountDownTimer对象的start()方法开始倒计时，也不涉及到线程处理
                mytimer.start();
                timeflag = 0;
            }
        }, 1000);
    }

    /**
     * mode 1 adds a correct answer and its score, mode 2 adds an error, and any other value resets
     * all three counters before a new random item is drawn and shown.
     */
    void GetDajiaQuestion(int mode) {
        String StrWordHtml;

        if (mode == 1) {
            CorrectNum++;
            // Example: three correct answers, two before the timer ran out and one after, give 100
            // + 100 + 50 = 250.
            if (timeflag == 0)
                CurrScore += 100;
            else
                CurrScore += 50;
        } else if (mode == 2)
            ErrorNum++;
        else {
            CorrectNum = 0;
            ErrorNum = 0;
            CurrScore = 0;
        }

        Random random = new Random();
        // MaxWordNum must be positive here, since Random.nextInt throws IllegalArgumentException
        // for a bound of 0.
        int iWordNo = random.nextInt(MaxWordNum);

        Spanned StrHtmlWord1 = Html.fromHtml(SwitchContent(myBaseLib.ReadContentExByPosition(iWordNo, 0)));
        Spanned StrHtmlWord2 = Html.fromHtml(SwitchContent(myBaseLib.ReadContentExByPosition(iWordNo, 1)));

        // Content index 0 is always the correct entry; DaAn picks whether it appears on the left
        // (0) or the right (1).
        DaAn = random.nextInt(1000) % 2;
        if (DaAn == 0) {
            kjtvtx1.setText(StrHtmlWord1);
            kjtvtx2.setText(StrHtmlWord2);
        } else {
            kjtvtx2.setText(StrHtmlWord1);
            kjtvtx1.setText(StrHtmlWord2);
        }

        kjivLeft.setBackgroundResource(R.drawable.dajia_normal);
        kjivRight.setBackgroundResource(R.drawable.dajia_normal);

        StrWordHtml = "<font color='red'>" + "<big>" + CorrectNum + "</big>" + "</font>";
        Spanned spWord = Html.fromHtml(getString(R.string.str_correct_num) + StrWordHtml);
        kjtvCorrect.setText(spWord);

        StrWordHtml = "<font color='red'>" + "<big>" + ErrorNum + "</big>" + "</font>";
        spWord = Html.fromHtml(getString(R.string.str_error_num) + StrWordHtml);
        kjtvError.setText(spWord);

        StrWordHtml = "<font color='red'>" + "<big> " + CurrScore + "</big>" + "</font>";
        spWord = Html.fromHtml(getString(R.string.str_score) + StrWordHtml);
        kjtvScore.setText(spWord);
    }

    /**
     * Turns angle-bracket marks into red font tags for Html.fromHtml. Example: "a<b>c" becomes
     * "a(font color='red')b(/font)c", then "a<font color='red'>b</font>c". Any literal parentheses
     * in the source also become angle brackets.
     */
    String SwitchContent(String StrSrc) {
        String StrReturn = StrSrc;

        StrReturn = StrReturn.replaceAll("<", "(font color='red')");
        StrReturn = StrReturn.replaceAll(">", "(/font)");
        StrReturn = StrReturn.replace("(", "<");
        StrReturn = StrReturn.replace(")", ">");

        return StrReturn;
    }

    private void SetKJtvtimerTxt(long iRemainTime) {
        String StrWordHtml = "<font color='red'>" + "<big> " + iRemainTime + " </big>" + "</font>";
        Spanned spWord = Html.fromHtml(getString(R.string.str_remain_time) + StrWordHtml + getString(R.string.str_time_second));
        kjtvTimer.setText(spWord);
    }

    /**
     * Per-question countdown; it only updates the time label and sets timeflag, and it never ends
     * the question.
     */
    class TimeCount extends CountDownTimer {       //计时器

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            SetKJtvtimerTxt(0);
            // After expiry a correct answer still counts but earns 50 instead of 100.
            timeflag = 1;
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division truncates, so 9500 ms left is shown as 9.
            SetKJtvtimerTxt((millisUntilFinished / 1000));
        }

    }

    /**
     * Shared by the action-bar exit view and both answer images; a tap marks the chosen image
     * correct or wrong, then moves on through RestartQuestion.
     */
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {      //v是事件源，使用switch分别进行处理
            switch (v.getId()) {
                case R.id.actionbar_title_chinese_learn_qmzcz_main_esc://退出
                    EscActivity();
                    break;
                case R.id.iv_chinese_learn_qmzcz_pic1:
                    if (DaAn == 0) {
                        kjivLeft.setBackgroundResource(R.drawable.dajia_correct);
                        RestartQuestion(1);
                    } else {
                        kjivLeft.setBackgroundResource(R.drawable.dajia_error);
                        RestartQuestion(2);
                    }

                    // Every answer counts toward the interstitial interval, whether it is right or
                    // wrong.
                    Tencent_ShowIntersitialAD();
                    break;
                case R.id.iv_chinese_learn_qmzcz_pic2:
                    if (DaAn == 1) {
                        kjivRight.setBackgroundResource(R.drawable.dajia_correct);
                        RestartQuestion(1);
                    } else {
                        kjivRight.setBackgroundResource(R.drawable.dajia_error);
                        RestartQuestion(2);
                    }

                    Tencent_ShowIntersitialAD();
                    break;
            }
        }
    };

    String UrlBookName;
    String LocalBookName;
    int iAllDownloadNum = 0;
    int iCurrDownloadNo = 0;
    /**
     * Download queue; each map holds FileMode, Position, URLAddr, LocalAddr and HaveDownload (0
     * pending, 1 done). iCurrDownloadNo indexes the entry in progress.
     */
    ArrayList<HashMap<String, Object>> arrListDownloadFile = new ArrayList<HashMap<String, Object>>();
    MyDownloadReceiver receiverDownload = null;
    View kjViewDownloadFile;
    AlertDialog kjDownloadFileDialog;
    NumProgressView kjDownloadFileProgress;
    /**
     * One Intent is reused for every file, so stopService in the receiver targets the same service
     * that startService launched.
     */
    final Intent intentDownloadFile = new Intent();

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 取消注册
        unregisterReceiver(receiverDownload);

        if (bv != null) {
            bv.destroy();
        }
        if (iad != null)
            iad.destroy();

        if (mytimer != null)
            mytimer.cancel();
        handlerNext.removeCallbacksAndMessages(null);
        // Closes the book opened in InitKJ.
        fsLib.fs_close();
        super.onDestroy();
    }

    /**
     * Entry point once the data is on disk, reached from onCreate, StartDownloadFile or the
     * receiver after the last download.
     */
    private void myStart() {
        InitKJ();
        Tencent_LoadIntersitialAD(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_learn_qmzcz_main);

        global = (Global) getApplicationContext();

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // 启用自定义的布局
            ab.setCustomView(R.layout.actionbar_title_chinese_learn_qmzcz_main);
            // 显示自定义的布局
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView tvName = findViewById(R.id.actionbar_title_chinese_learn_qmzcz_main_name);
            kjEsc = findViewById(R.id.actionbar_title_chinese_learn_qmzcz_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        // Registered before InitInfo runs, so the service's first progress and completion
        // broadcasts already have a listener.
        receiverDownload = new MyDownloadReceiver();

        IntentFilter filterDownload = new IntentFilter();
        filterDownload.addAction("com.alvonex.pinyinlearn.downloadfileservice");
        // 注册广播
        registerReceiver(receiverDownload, filterDownload);

        //各种文件检查及下载  0 - 正常 1 - 无网络且文件不存在, 退出 2 - 需要下载
        int iDownloadMode = InitInfo();
        if (iDownloadMode == 1)
            NoNetExit();
        else if (iDownloadMode == 2)
            StartDownloadFile();
        else
            myStart();
    }

    /**
     * Handles the service's results: 4 marks the current entry done and starts the next pending
     * one, or starts the quiz once the queue is exhausted; 5 shows the failing index and exits; 6
     * moves the progress bar.
     */
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle.getInt("user_mode") == Constants.FILE_DOWNLOAD_MODE_Chinese_Learn_QMZCZ) {
                int iMode = bundle.getInt("mode");

                if (iMode == 4) {
                    //成功
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload", 1);

                    // The service is stopped after each file, and DownloadOneFile starts it again
                    // for the next one.
                    if (global.isServiceRunning(ChineseLearnQMZCZMainActivity.this, DownloadFileService.class.getName()) == true)
                        stopService(intentDownloadFile);

                    //继续下一个下载
                    iCurrDownloadNo++;
                    while (iCurrDownloadNo < arrListDownloadFile.size()) {
                        // Skips entries already marked 1, using the same Integer hashCode test as
                        // StartDownloadFile.
                        if (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0) {
                            //开始下载
                            DownloadOneFile(iCurrDownloadNo);
                            break;
                        }
                        iCurrDownloadNo++;
                    }

                    // Past the end means every entry is on disk, so the dialog closes and the quiz
                    // starts.
                    if ((iCurrDownloadNo >= arrListDownloadFile.size())) {
                        kjDownloadFileDialog.dismiss();
                        myStart();
                        kjDownloadFileProgress.setProgress(1.00f);
                    }
                } else if (iMode == 5) {//失败
                    //退出程序
                    Toast.makeText(ChineseLearnQMZCZMainActivity.this, "下载错误 = " + iCurrDownloadNo, Toast.LENGTH_SHORT).show();
                    EscActivity();
                } else if (iMode == 6) {//进度更新
                    float FileDownloadProgress = bundle.getFloat("progress");
                    kjDownloadFileProgress.setProgress(FileDownloadProgress);
                }
            }
        }
    }

    /**
     * Finishes with the reverse slide animation (enters from the left, exits to the right).
     */
    private void EscActivity() {
        finish();
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);//返回时，左入右出
    }

    /**
     * Answers given since the activity started; it drives the one-in-ten interstitial rule.
     */
    int iLearnNum = 0;

    /**
     * Does nothing unless global.ADFlag is 1; on every tenth answer it shows the preloaded
     * interstitial if it is still valid, and otherwise only logs.
     */
    void Tencent_ShowIntersitialAD() {
        if (global.ADFlag != 1)
            return;

        iLearnNum++;
        if (iLearnNum % 10 == 0) {
            if (iad != null && iad.isValid()) {
                iad.show();
            } else {
                // 广告已经回收或设置了不回收, 无法调用show方法, 流程结束
                Log.i("Ad", "请加载广告后再进行展示 ！ ");
            }
        }
    }

    /**
     * Closes and destroys any earlier interstitial before building a new one, so only one instance
     * is alive; onADClosed calls this again so another ad is loading for the next tenth answer.
     */
    void Tencent_LoadIntersitialAD(int mode) {
        if (global.ADFlag != 1)
            return;

        if (iad != null) {
            iad.close();
            iad.destroy();
        }

        iad = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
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
                Tencent_LoadIntersitialAD(0);   //为下一次展示重新加载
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
        setVideoOption();
        iad.loadAD();
    }

    /**
     * Sets non-muted autoplay with policy value 0 and a video length limit of 5 to 10 seconds on
     * the interstitial; it must run after iad is created and before loadAD.
     */
    private void setVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.build();
        VideoOption option = builder.setAutoPlayMuted(false)
                .setAutoPlayPolicy(0)
                .setDetailPageMuted(false).build();
        iad.setVideoOption(option);
        iad.setMinVideoDuration(5);
        iad.setMaxVideoDuration(10);
    }

    UnifiedBannerView bv;
    UnifiedInterstitialAD iad;

    /**
     * SimpleAdapter subclass that keeps its context and returns the view built by the base class
     * unchanged.
     */
    public class ListSimpleAdapter extends SimpleAdapter {
        private Context myContext;

        public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.myContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            return view;
        }
    }
}
