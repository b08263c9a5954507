/*
 * Converts Chinese characters typed by the user into pinyin using a local data file that is
 * fetched from a server when needed. onCreate registers the download receiver and then calls
 * InitInfo, which returns one of three codes: 1 shows the offline exit dialog, 2 queues the file
 * and starts a download, and 0 starts at once. The download runs in DownloadFileService.
 * MyDownloadReceiver follows its broadcasts for progress, errors and completion, and on completion
 * calls myStart. InitKJ opens the file into fsLib and hands it to hzsplit, which the convert
 * button then uses; fsLib is closed in onDestroy.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.hzfunc.HZSplitClass;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Constants;
import com.alvonex.pinyinlearn.System.DownloadFileService;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.System.MyDensityUtil;
import com.alvonex.pinyinlearn.System.NumProgressView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The screen holds one input field, one output field and a convert button, plus an escape icon in
 * the custom action bar.
 */
public class HzToPyActivity extends AppCompatActivity {

    /**
     * Holds the opened data file once InitKJ succeeds; hzsplit reads through it, so it must stay
     * open while conversion is possible.
     */
    FileSystemClass fsLib = new FileSystemClass();
    HZSplitClass hzsplit = new HZSplitClass();

    Global global;

    String UrlBookName; // URL地址
    String LocalBookName; // 本地缓存文件名

    // 下载文件处理
    int iAllDownloadNum = 0;
    /**
     * Index into arrListDownloadFile of the entry being downloaded; it equals the list size once
     * every entry is done.
     */
    int iCurrDownloadNo = 0;
    /**
     * Each entry maps FileMode, Position, URLAddr, HaveDownload (0 or 1) and LocalAddr; InitInfo
     * adds exactly one entry.
     */
    ArrayList<HashMap<String, Object>> arrListDownloadFile = new ArrayList<HashMap<String, Object>>();
    // 下载文件服务 和 广播接收
    MyDownloadReceiver receiverDownload = null;
    /**
     * One Intent object is kept so the same instance passed to startService can later be passed to
     * stopService.
     */
    final Intent intentDownloadFile = new Intent();
    // 下载文件 的 进度条
    NumProgressView kjDownloadFileProgress;
    // 下载文件 窗口
    AlertDialog kjDownloadFileDialog;
    // 下载文件 界面
    View kjViewDownloadFile;

    ImageView kjEsc;
    EditText kjetHz, kjetPy;
    ImageView kjivConvert;

    // 处理按钮事件
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_hzpy_zhuanhuan) {
                // Focus is cleared and the keyboard hidden before converting, so the result field
                // is visible.
                kjetHz.clearFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(kjetHz.getWindowToken(), 0);

                String hz = kjetHz.getText().toString();

                // An empty input leaves the previous pinyin output in place.
                if (hz.length() > 0) {
                    // This branch can only run after hzsplit.Open, because InitKJ attaches the
                    // convert listener only after the file opens successfully.
                    hzsplit.SplitSentenceEx(hz, 0);
                    String py = hzsplit.SplitGetAllWordEx(1);
                    kjetPy.setText(py);
                }
            } else if (id == R.id.actionbar_title_hz_to_py_esc) {
                EscActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hz_to_py);

        // The cast assumes the application object is a Global.
        global = (Global) getApplicationContext();

        // 显示 action bar 标头
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, kjEsc stays null and the escape icon is never wired.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_hz_to_py);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView tvTitle = findViewById(R.id.actionbar_title_hz_to_py_name);
            kjEsc = findViewById(R.id.actionbar_title_hz_to_py_esc);
            kjEsc.setOnClickListener(listener);
        }

        // 开启 下载 广播
        receiverDownload = new MyDownloadReceiver();

        // 配置广播过滤
        IntentFilter filterDownload = new IntentFilter();
        // The receiver is registered before InitInfo runs, so broadcasts from a download started
        // below are not missed; it is unregistered in onDestroy.
        filterDownload.addAction("com.alvonex.pinyinlearn.downloadfileservice");
        // 绑定广播
        registerReceiver(receiverDownload, filterDownload);

        // 1 means offline with no usable cache, 2 means a download was queued, and any other value
        // means the cached file can be used.
        int iInitResult = InitInfo();
        // 判断结果
        if (iInitResult == 1) { // 没有网络
            NoNetExit();
        } else if (iInitResult == 2) { // 下载文件
            StartDownloadFile();
        } else { // 开始
            myStart();
        }
    }

    private void myStart() {
        InitKJ();
    }

    /**
     * The result is 1 when offline and the folder or data file is missing, 2 when online and a
     * fresh copy is needed, and 0 otherwise. For example, if online with local version "3" and
     * server version "4", the folder is deleted, iNewFile becomes 1, and 2 is returned.
     */
    private int InitInfo() {
        UrlBookName = "https://www.learnsite.example/uploads/hzlearn/hzsplit/hz_splitpy.bin";
        LocalBookName = "/data/data/com.alvonex.pinyinlearn/HZToPy/hz_splitpy.bin";

        // Offline with both the folder and the file present falls through to return 0, with no
        // version check.
        if (!global.isNetworkAvailable(this)) { // 没有网络
            if (global.fileIsExists("/data/data/com.alvonex.pinyinlearn/HZToPy")
                    && global.fileIsExists(LocalBookName)) { // 文件存在
            } else { // 进入提示
                return 1;
            }
        } else { // 判断文件
            Integer iNewFile = 0; // 是否是最新的版本 1=不是最新版本

            if (global.fileIsExists("/data/data/com.alvonex.pinyinlearn/HZToPy/version.txt")) { // 文件存在
                // 取得 网络版本和 本地版本
                String strNextLine = "";

                // 网络版本
                strNextLine = global.RealUrlLineContent("https://www.learnsite.example/uploads/hzlearn/hzsplit/version.txt", 0);
                String strServerVersionNo = strNextLine;

                // 本地版本
                strNextLine = global.RealLocalLineContent("/data/data/com.alvonex.pinyinlearn/HZToPy/version.txt", 0);
                String strLocalVersionNo = strNextLine;

                // An unreadable local version forces a download, while an unreadable server
                // version (null) keeps the cached copy.
                if (strLocalVersionNo == null) {
                    iNewFile = 1;
                } else if (strServerVersionNo != null && !strLocalVersionNo.equals(strServerVersionNo)) { // 不是最新版本
                    iNewFile = 1;
                    // 删除本地原来的版本
                    global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/HZToPy");
                } else if (!global.fileIsExists(LocalBookName)) {
                    iNewFile = 1;
                    // 删除本地原来的版本
                    global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/HZToPy");
                }
            } else {
                iNewFile = 1;
            }

            if (iNewFile == 1) {
                {
                    // 新建目录
                    global.fileMkDir("/data/data/com.alvonex.pinyinlearn/HZToPy");
                    // version.txt is fetched through Global, while the data file itself goes
                    // through the service queue below.
                    global.DownloadUrlFile("https://www.learnsite.example/uploads/hzlearn/hzsplit/version.txt",
                            "/data/data/com.alvonex.pinyinlearn/HZToPy/version.txt");

                    // 初始化 下载内容
                    iAllDownloadNum = 0;
                    arrListDownloadFile.clear();

                    HashMap<String, Object> onefileinfo = new HashMap<String, Object>();
                    onefileinfo.put("FileMode", 0); // 下载类型
                    onefileinfo.put("Position", 0);// 当前下载的文件位置
                    onefileinfo.put("URLAddr", UrlBookName); // 下载文件URL地址
                    // After the folder was deleted above this is 0. When only version.txt was
                    // missing, an existing data file is marked done, and StartDownloadFile then
                    // skips straight to myStart.
                    if (global.fileIsExists(LocalBookName)) {
                        onefileinfo.put("HaveDownload", 1); // 是否已经下载
                    } else {
                        onefileinfo.put("HaveDownload", 0); // 是否已经下载
                    }
                    onefileinfo.put("LocalAddr", LocalBookName); // 本地地址

                    arrListDownloadFile.add(onefileinfo);
                    // 累加下载文件数
                    iAllDownloadNum++;
                }
                return 2;
            }
        }

        return 0;
    }

    /**
     * fs_open returning 0 counts as success. On any other result the cache folder is deleted, so
     * the next launch finds no version.txt and downloads again.
     */
    private void InitKJ() {
        boolean bCanStart = true;

        int iReadResult = fsLib.fs_open(LocalBookName, 0);
        if (iReadResult == 0) {
            hzsplit.Open(fsLib, 0);

            // 开始
            kjetHz = findViewById(R.id.et_input_hz);
            kjetPy = findViewById(R.id.et_output_hzpy);
            kjivConvert = findViewById(R.id.iv_hzpy_zhuanhuan);
            kjivConvert.setOnClickListener(listener);
        } else {
            bCanStart = false;
        }

        if (!bCanStart) {
            // 删除本地原来的版本
            global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/HZToPy");

            Toast.makeText(HzToPyActivity.this, this.getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @note 不能上网 退出程序
     */
    private void NoNetExit() {
        // The dialog cannot be cancelled, so the only way out is the exit button, which closes the
        // activity.
        AlertDialog.Builder builderExit = new AlertDialog.Builder(HzToPyActivity.this,
                AlertDialog.THEME_HOLO_LIGHT);
        builderExit.setTitle(R.string.str_not_net); // 标题

        builderExit.setIcon(R.drawable.setting_tishi);
        builderExit.setNeutralButton(R.string.str_exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                EscActivity();
            }
        });
        builderExit.setCancelable(false);
        builderExit.show();
    }

    /**
     * Shows a progress dialog that is sized after it is shown, because the window attributes are
     * only applied once the dialog exists.
     */
    private void StartDownloadFile() {
        // 寻找第一个未下载文件
        iCurrDownloadNo = 0;
        for (int i = iCurrDownloadNo; i < arrListDownloadFile.size(); i++) {
            // hashCode of an Integer equals its value, so this reads the stored 0 or 1.
            int ihavedown = arrListDownloadFile.get(i).get("HaveDownload").hashCode();
            if (ihavedown == 0) {
                iCurrDownloadNo = i;
                break;
            }
            // This runs after each entry already marked done, so if no entry has 0 the index ends
            // at the list size. For example, one entry marked 1 gives an index of 1, and myStart
            // runs.
            iCurrDownloadNo = arrListDownloadFile.size();
        }
        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            // 不能上网 退出程序
            if (!global.isNetworkAvailable(HzToPyActivity.this)) {
                NoNetExit();
            } else {

                // 开始下载文件
                DownloadOneFile(iCurrDownloadNo);

                // 下载进度 界面
                kjViewDownloadFile = LayoutInflater.from(HzToPyActivity.this).inflate(
                        R.layout.item_file_download, null);
                // 下载进度 数字
                kjDownloadFileProgress = (NumProgressView) kjViewDownloadFile
                        .findViewById(R.id.progress_file_dwonload);
                // 进度
                kjDownloadFileProgress.setProgress(0.0f);

                // 标题
                TextView titleTv = new TextView(HzToPyActivity.this);
                titleTv.setText(R.string.str_download_learn);
                titleTv.setPadding(20, 30, 20, 20);
                titleTv.setGravity(Gravity.CENTER);
                titleTv.setTextSize(32.0f);
                titleTv.setTextColor(Color.MAGENTA);

                AlertDialog.Builder builder = new AlertDialog.Builder(HzToPyActivity.this)
                        .setCustomTitle(titleTv).setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            // Only the back key is consumed, so the dialog cannot be dismissed
                            // until the download ends or fails.
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // 屏蔽返回键
                                return keyCode == KeyEvent.KEYCODE_BACK;
                            }
                        });
                kjDownloadFileDialog = builder.create();
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);
                kjDownloadFileDialog.show();

                // 设置 属性
                MyDensityUtil util = new MyDensityUtil();
                WindowManager.LayoutParams params = kjDownloadFileDialog.getWindow()
                        .getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                // The dialog height is half the screen height and its width spans the screen.
                params.height = util.getScreenHeight(HzToPyActivity.this) * 1 / 2;
                kjDownloadFileDialog.getWindow().setAttributes(params);
            }
        } else {
            myStart();
        }
    }

    // 下载文件
    private void DownloadOneFile(int iDownNo) {
        // The guard checks iCurrDownloadNo rather than iDownNo; every caller passes
        // iCurrDownloadNo, so the two match.
        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            // 下载文件
            intentDownloadFile.putExtra("user_mode", Constants.FILE_DOWNLOAD_MODE_HZ_To_Pin_Yin);
            // The service reads user_mode, in_file and out_file from this Intent; the receiver
            // filters its replies by the same user_mode.
            intentDownloadFile.putExtra("in_file",
                    arrListDownloadFile.get(iDownNo).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file",
                    arrListDownloadFile.get(iDownNo).get("LocalAddr").toString());

            intentDownloadFile.setClass(HzToPyActivity.this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 解除绑定广播
        unregisterReceiver(receiverDownload);

        // Releases the data file opened in InitKJ; hzsplit must not be used after this.
        fsLib.fs_close();
        super.onDestroy();
    }

    private void EscActivity() {
        finish();
        // finish is paired with a slide-back animation, and it is used by the escape icon, the
        // offline dialog and download errors.
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

    /**
     * @note 回调函数 广播接收者
     */

    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras(); //Returns the Bundle stored in the Intent
            // Broadcasts carrying another user_mode are ignored, so other screens' downloads do
            // not affect this one.
            int iUserMode = bundle.getInt("user_mode");
            if (iUserMode == Constants.FILE_DOWNLOAD_MODE_HZ_To_Pin_Yin) { // 下载文件
                int mode = bundle.getInt("mode");
                // On completion the current entry is marked done and the service is stopped before
                // the next pending entry is looked for.
                if (mode == 4) { // 下载完成 下载下一个或者开始
                    // 标志 已经下载
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload", 1);
                    // 停止 下载动作
                    if (global.isServiceRunning(HzToPyActivity.this,
                            DownloadFileService.class.getName())) {
                        stopService(intentDownloadFile);
                    }

                    // 寻找下一个未下载文件
                    iCurrDownloadNo++;
                    // i and iCurrDownloadNo advance together, so the index passed to
                    // DownloadOneFile is the first pending entry found. With one entry, the index
                    // becomes 1, the loop is skipped and the finish branch runs.
                    for (int i = iCurrDownloadNo; i < arrListDownloadFile.size(); i++) {
                        int ihavedown = arrListDownloadFile.get(i).get("HaveDownload").hashCode();
                        if (ihavedown == 0) {
                            // 下载文件
                            DownloadOneFile(iCurrDownloadNo);
                            break;
                        }
                        iCurrDownloadNo++;
                    }

                    // All entries are done, so the dialog is closed and the converter is started
                    // on the new file.
                    if (iCurrDownloadNo >= arrListDownloadFile.size()) { // 下载完毕
                        // 关闭界面
                        kjDownloadFileDialog.dismiss();

                        // 开始啦
                        myStart();

                        // 进度设为完成
                        kjDownloadFileProgress.setProgress(1.0f);
                    }

                } else if (mode == 5) { // 下载错误
                    // 显示错误
                    Toast.makeText(HzToPyActivity.this, "下载错误 = " + iCurrDownloadNo,
                            Toast.LENGTH_SHORT).show();

                    // A failed download closes the screen after the message; the next launch
                    // checks the version again.
                    EscActivity();
                } else if (mode == 6) { // 下载进度
                    // The value uses the same scale as the rest of this file, where 0.0 is set at
                    // the start and 1.0 on completion.
                    float fProgress = bundle.getFloat("progress");
                    kjDownloadFileProgress.setProgress(fProgress);
                }
            }
        }
    }


}
