/*
 * Runs a quiz screen that shows a random clue and hides a four-character answer, using a data file
 * kept in the app's private directory. onCreate registers a download receiver, then InitInfo picks
 * one of three paths: exit when offline with no usable file, download the file through
 * DownloadFileService, or start at once. Download progress and completion arrive as broadcasts in
 * MyDownloadReceiver, which calls myStart when every listed file is marked done. myStart opens the
 * file, binds the views and draws the first question. Each press of the answer button alternates
 * between revealing the answer and loading a new question, and when the global ad flag is 1 every
 * tenth press tries to show an interstitial ad.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.pinyinlearn.Main.BaiduDictActivity;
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

public class ChineseLearnMYMainActivity extends AppCompatActivity {

    //腾讯广告
    UnifiedBannerView bv;//横幅广告
    /**
     * Interstitial ad. It is recreated by each load call and destroyed in onDestroy.
     */
    UnifiedInterstitialAD iad;

    ImageView kjEsc;//按钮
    Global global;

    /**
     * Only the value 1 is ever assigned, so InitInfo and InitKJ always take the path that
     * downloads the file and opens it.
     */
    int iFileExistMode = 1;				//文件存放模式，0=本地文件，1=手机内存
    String UrlBookName, LocalBookName;		//文件名称
    /**
     * Flipped by the answer button. 0 means the next press reveals the four characters, and 1
     * means the next press loads a new question and switches back to 0.
     */
    int answermode = 0;//0=看答案，1=下一题看答案

    /**
     * Holds exactly four maps after each question, one per character, with keys "hz", "py" (a
     * single space for now) and "position" (0 to 3). The character click handler reads "hz" from
     * it by index.
     */
    public ArrayList<HashMap<String, Object>> arrMiyuListHZ = new ArrayList<HashMap<String, Object>>();//俗语，汉字
    TextView kjQuestion;
    LinearLayout kjllAnswer;
    LinearLayout kjllAnswer1;
    TextView kjtvAnswer1;
    TextView kjtvAnswerPy1;
    LinearLayout kjllAnswer2;
    TextView kjtvAnswer2;
    TextView kjtvAnswerPy2;
    LinearLayout kjllAnswer3;
    TextView kjtvAnswer3;
    TextView kjtvAnswerPy3;
    LinearLayout kjllAnswer4;
    TextView kjtvAnswer4;
    TextView kjtvAnswerPy4;

    Button kjbtAnswer;




    FileSystemClass fsLib = new FileSystemClass();
    BaseLibClass myBaseLib = new BaseLibClass();

    //下载文件
    int iAllDownloadNum = 0, iCurrDownloadNo = 0;
    /**
     * Each entry has keys FileMode, Position, URLAddr, LocalAddr and HaveDownload, where
     * HaveDownload is the Integer 0 or 1. iCurrDownloadNo indexes this list, and the receiver and
     * the download methods share that index.
     */
    ArrayList<HashMap<String, Object>> arrListDownloadFile = new ArrayList<HashMap<String, Object>>();//下载文件的列表
    //下载文件的界面
    AlertDialog kjDownloadFileDialog;
    View kjViewDownloadFile;
    NumProgressView kjDownloadFileProgress;
    MyDownloadReceiver receiverDownload = null;
    /**
     * One Intent is reused for both startService and stopService, so stopping in the receiver
     * targets the same service component that was started.
     */
    final Intent intentDownloadFile = new Intent();

    /**
     * Reacts only to broadcasts whose user_mode is this screen's constant. Other screens can share
     * the same action string without triggering this code.
     */
    public class MyDownloadReceiver extends BroadcastReceiver//下载文件
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle bundle = intent.getExtras();
            int iUserMode = bundle.getInt("user_mode");
            if (iUserMode == Constants.FILE_DOWNLOAD_MODE_Chinese_Learn_MY)
            {
                int iMode = bundle.getInt("mode");//动作
                int iNo = 0;
                if ( iMode == 4 )//4=下载完毕, 5=下载错误, 6=下载进度
                {
                    // Marks the file just finished before scanning forward, so the scan below
                    // cannot pick the same entry again.
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload", 1);//已经下载

                    // The running service is stopped before the next file starts, so each file is
                    // fetched by a fresh start of the service.
                    if ( global.isServiceRunning(ChineseLearnMYMainActivity.this, DownloadFileService.class.getName()) )
                    {
                        stopService(intentDownloadFile);
                    }

                    iCurrDownloadNo++;
                    for(; iCurrDownloadNo<arrListDownloadFile.size(); iCurrDownloadNo++)//找下一个没有下载的
                    {
                        // Integer.hashCode returns the int value itself, so this reads the stored
                        // 0 or 1 flag.
                        iNo =  arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode();
                        if ( iNo == 0 )
                        {
                            DownloadOneFile(iCurrDownloadNo);
                            break;
                        }
                    }
                    // The scan leaves the index equal to the list size only when no undownloaded
                    // entry remains. With a one-entry list, finishing entry 0 moves the index to
                    // 1, which equals the size, so the dialog closes and the quiz starts.
                    if ( iCurrDownloadNo >= arrListDownloadFile.size() )//下载完毕
                    {
                        kjDownloadFileDialog.dismiss();

                        myStart();

                        kjDownloadFileProgress.setProgress(1.0f);
                    }
                }else if ( iMode == 5 )//4=下载完毕, 5=下载错误, 6=下载进度
                {
                    // A download error shows the failing index and closes the screen. There is no
                    // retry.
                    Toast.makeText(ChineseLearnMYMainActivity.this, "下载错误 = " + iCurrDownloadNo, Toast.LENGTH_SHORT).show();
                    EscActivity();
                }else if ( iMode == 6 )//4=下载完毕, 5=下载错误, 6=下载进度
                {
                    // Progress arrives as a float. It is treated as a fraction of 1.0, because
                    // completion sets the same view to 1.0.
                    float fProgress = bundle.getFloat("progress");
                    kjDownloadFileProgress.setProgress(fProgress);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chinese_learn_my_main);

        global = (Global)getApplicationContext();
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setCustomView(R.layout.actionbar_title_chinese_learn_my_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView kjTitle = findViewById(R.id.actionbar_title_chinese_learn_my_main_name);
            kjEsc = findViewById(R.id.actionbar_title_chinese_learn_my_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        receiverDownload = new MyDownloadReceiver();//下载文件，注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alvonex.pinyinlearn.downloadfileservice");
        // The receiver is registered before InitInfo runs, so a broadcast sent as soon as
        // StartDownloadFile starts the service is not missed. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, receiverDownload, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        int iRet = InitInfo();
        if ( iRet == 1 )	//没有网络
            NoNetExit();
        else if ( iRet == 2 )//下载文件
            StartDownloadFile();
        else
            myStart();
    }
    /**
     * Opens the data and shows the first question, then preloads an interstitial ad so it is ready
     * when the answer button is first pressed.
     */
    private void myStart()
    {
        InitKJ();
        //腾讯广告
        Tencent_LoadIntersitialAD(0);
    }
    /**
     * Decides whether the cached file can be used. Online, a missing local version.txt, an
     * unreadable local version, or a version that differs from the server's all lead to a download
     * (return 2). Only matching versions with the data file present give 0. If the server version
     * cannot be read (null) but the local one can, the local copy is kept when the file exists.
     * Offline, the result is 1 only if the folder or the data file is missing.
     */
    private int InitInfo()//初始化,返回1，表示要退出，2下载文件，0-直接开始用
    {
        {
            int iRet = 0;

            if ( iFileExistMode == 0 )//文件存放模式，0=本地文件，1=手机内存
            {
                if ( ! global.fileIsExists("/data/data/com.alvonex.pinyinlearn/ChineseLearnMY") )
                    global.fileMkDir("/data/data/com.alvonex.pinyinlearn/ChineseLearnMY");
            }else
            {
                //1.获取文件URL地址
                UrlBookName = "https://files.example/uploads/hzlearn/002_my/chi_cymy_base.bin";
                LocalBookName = "/data/data/com.alvonex.pinyinlearn/ChineseLearnMY/chi_cymy_base.bin";

                if ( global.isNetworkAvailable(this) )
                {
                    int iNeedDownload = 1;
                    if ( global.fileIsExists("/data/data/com.alvonex.pinyinlearn/ChineseLearnMY/version.txt") )//1.首先判读本地版本
                    {
                        String Version_Net = global.RealUrlLineContent("https://files.example/uploads/hzlearn/002_my/version.txt", 0);//网络的版本
                        String Version_Local = global.RealLocalLineContent("/data/data/com.alvonex.pinyinlearn/ChineseLearnMY/version.txt", 0);//本地的版本

                        if ( Version_Local != null )//判断本地文件是否合格
                        {
                            if ( Version_Net != null && !Version_Local.equals(Version_Net) )//本地版本跟服务器版本不一致，则删除的文件，并下载
                            {
                                // The whole folder is wiped, so the data file and the old
                                // version.txt go together before fresh copies are fetched.
                                global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChineseLearnMY");//删除本地文件

                                iNeedDownload = 1;
                            }else//版本一致,判断文件是否存在?如果不存在，这下载
                            {
                                if ( global.fileIsExists(LocalBookName) )//文件存在
                                    iNeedDownload = 0;
                                else//文件不存在
                                {
                                    global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChineseLearnMY");//删除本地文件

                                    iNeedDownload = 1;
                                }
                            }
                        }
                    }
                    //2.下载菜单及文件
                    if ( iNeedDownload == 1 )
                    {
                        global.fileMkDir("/data/data/com.alvonex.pinyinlearn/ChineseLearnMY");//创建文件夹

                        // version.txt is rewritten here, before the data file itself is fetched. A
                        // later launch compares against this copy.
                        global.DownloadUrlFile("https://files.example/uploads/hzlearn/002_my/version.txt", "/data/data/com.alvonex.pinyinlearn/ChineseLearnMY/version.txt");//下载版本

                        iAllDownloadNum = 0;
                        arrListDownloadFile.clear();
                        HashMap<String, Object> map = new HashMap<String, Object>();

                        map.put("FileMode", 0);//准备下载文件
                        map.put("Position", 0);//准备存放的位置
                        map.put("URLAddr", UrlBookName);//准备下载文件的路径
                        // The flag is set from disk because the folder is not deleted when
                        // version.txt was simply absent. For example, if the data file already
                        // exists, HaveDownload becomes 1, StartDownloadFile finds nothing to fetch
                        // and calls myStart directly.
                        if ( global.fileIsExists(LocalBookName) )//文件存在
                            map.put("HaveDownload", 1);//是否下载完毕，0=未下载，1=已经下载
                        else//文件不存在
                            map.put("HaveDownload", 0);//是否下载完毕，0=未下载，1=已经下载
                        map.put("LocalAddr", LocalBookName);//下载下来的文件路径
                        arrListDownloadFile.add(map);
                        iAllDownloadNum++;

                        // A download entry is added only when a download is needed, so a return
                        // value of 2 always comes with a one-entry list.
                        iRet = 2;
                    }
                }else
                {
                    if ( (! global.fileIsExists("/data/data/com.alvonex.pinyinlearn/ChineseLearnMY")) || (! global.fileIsExists(LocalBookName)) )//字栏目不存在或者文件不存在
                        iRet = 1;
                }
            }

            return iRet;
        }
    }
    /**
     * Must run after InitInfo has set LocalBookName. A return value of 0 from fs_open is treated
     * as success, after which the library reads from the same opened file object.
     */
    private void InitKJ()
    {
        boolean bOpenFileOK = true;

        if ( iFileExistMode != 0 )//文件存放模式，0=本地文件，1=手机内存
        {
            int iRet;
            iRet = fsLib.fs_open(LocalBookName, 0);
            if ( iRet == 0 )
            {
                myBaseLib.Open(fsLib, 0);
            }else
            {
                bOpenFileOK = false;
            }
        }

        if ( bOpenFileOK )
        {
            kjQuestion = findViewById(R.id.tv_chinese_learn_my_main_miyu_question);
            kjbtAnswer = findViewById(R.id.bt_chinese_learn_my_main_miyu_look_answer);kjbtAnswer.setOnClickListener(myClickListener);kjbtAnswer.setText(R.string.str_look_answer);
            // The answer row starts hidden, which matches answermode 0.
            kjllAnswer = findViewById(R.id.ll_chinese_learn_my_main_miyu_answer);kjllAnswer.setVisibility(View.INVISIBLE);
            kjllAnswer1 = findViewById(R.id.ll_chinese_learn_my_main_miyu_answer_hz1);kjllAnswer1.setOnClickListener(myClickListener);
            kjtvAnswer1 = findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_hz1);
            kjtvAnswerPy1 = findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_py1);
            kjllAnswer2 = findViewById(R.id.ll_chinese_learn_my_main_miyu_answer_hz2);kjllAnswer2.setOnClickListener(myClickListener);
            kjtvAnswer2 = findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_hz2);
            kjtvAnswerPy2 = findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_py2);
            kjllAnswer3 = findViewById(R.id.ll_chinese_learn_my_main_miyu_answer_hz3);kjllAnswer3.setOnClickListener(myClickListener);
            kjtvAnswer3 = findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_hz3);
            kjtvAnswerPy3 = findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_py3);
            kjllAnswer4 = findViewById(R.id.ll_chinese_learn_my_main_miyu_answer_hz4);kjllAnswer4.setOnClickListener(myClickListener);
            kjtvAnswer4 = findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_hz4);
            kjtvAnswerPy4 = findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_py4);

            vGetMiyu();
        }else
        {
            Toast.makeText(ChineseLearnMYMainActivity.this, getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
            // The folder is removed after a failed open. On the next launch with a network, the
            // missing version.txt forces a fresh download.
            global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChineseLearnMY");	//1.删除文件夹，可能文件错误了
        }
    }
    /**
     * Not cancelable, and the only button closes the activity, so the user cannot stay on this
     * screen without data.
     */
    private void NoNetExit()//没有网提示退出
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.str_not_net);
        builder.setIcon(R.drawable.setting_tishi);
        builder.setNeutralButton(R.string.str_exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                EscActivity();//退出
            }
        });

        builder.setCancelable(false);//阻止返回键
        builder.show();
    }
    /**
     * Finds the first entry with HaveDownload 0. If there is none, it skips straight to myStart.
     * The service is started before the progress dialog is built. Back-key presses and outside
     * touches are blocked, so the dialog stays until the receiver dismisses it or the activity
     * exits on error.
     */
    private void StartDownloadFile()//下载文件
    {
        for(iCurrDownloadNo=0; iCurrDownloadNo<arrListDownloadFile.size(); iCurrDownloadNo++)//找下一个没有下载的
        {
            if ( arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0 )
                break;
        }
        if ( iCurrDownloadNo < arrListDownloadFile.size() )//找到一个
        {
            if ( global.isNetworkAvailable(this) )
            {
                DownloadOneFile(iCurrDownloadNo);

                //1.下载进度
                kjViewDownloadFile = LayoutInflater.from(this).inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0.0f);

                //对话框标题
                TextView tvDB = new TextView(this);
                tvDB.setText(R.string.str_download_learn);
                tvDB.setPadding(20,30,20,20);
                tvDB.setGravity(Gravity.CENTER);
                tvDB.setTextSize(32);
                tvDB.setTextColor(Color.MAGENTA);

                //2.建立进度对话框，将自定义的布局文件设置给dialog
                kjDownloadFileDialog = new AlertDialog.Builder(this)
                        .setCustomTitle(tvDB)
                        .setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if(keyCode == KeyEvent.KEYCODE_BACK){//屏蔽 返回键
                                    return true;
                                }
                                return false;
                            }})
                        .create();
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);
                kjDownloadFileDialog.show();
                //3.设置对话框大小
                MyDensityUtil config = new MyDensityUtil();
                WindowManager.LayoutParams params = kjDownloadFileDialog.getWindow().getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The dialog is half the screen height. For example, a 1920-pixel screen gives
                // 960. The width fills the screen.
                params.height = config.getScreenHeight(this) * 1 / 2;
                kjDownloadFileDialog.getWindow().setAttributes(params);
            }else
                NoNetExit();
        }else
            myStart();
    }
    /**
     * Both callers pass iCurrDownloadNo, which is the index the guard checks. The extras carry the
     * source URL, the target path and this screen's user_mode, which the service echoes back in
     * its broadcasts.
     */
    private void DownloadOneFile(int iNo)//下载文件
    {
        if ( iCurrDownloadNo < arrListDownloadFile.size() )
        {
            intentDownloadFile.putExtra("user_mode", Constants.FILE_DOWNLOAD_MODE_Chinese_Learn_MY);
            intentDownloadFile.putExtra("in_file",arrListDownloadFile.get(iNo).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file",arrListDownloadFile.get(iNo).get("LocalAddr").toString());
            intentDownloadFile.setClass(ChineseLearnMYMainActivity.this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }
    private View.OnClickListener myClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int id = view.getId();

            if ( id == R.id.actionbar_title_chinese_learn_my_main_esc )//1.返回
            {
                EscActivity();
            }else if ( (id == R.id.ll_chinese_learn_my_main_miyu_answer_hz1) || (id == R.id.ll_chinese_learn_my_main_miyu_answer_hz2) || (id == R.id.ll_chinese_learn_my_main_miyu_answer_hz3) || (id == R.id.ll_chinese_learn_my_main_miyu_answer_hz4))
            {
                int iNo = 0;
                // Maps the four character tiles to indices 0 to 3 of arrMiyuListHZ, in the same
                // order vGetMiyu filled them.
                if ( id == R.id.ll_chinese_learn_my_main_miyu_answer_hz1 )
                    iNo = 0;
                else if ( id == R.id.ll_chinese_learn_my_main_miyu_answer_hz2 )
                    iNo = 1;
                else if ( id == R.id.ll_chinese_learn_my_main_miyu_answer_hz3 )
                    iNo = 2;
                else if ( id == R.id.ll_chinese_learn_my_main_miyu_answer_hz4 )
                    iNo = 3;

                String cy = arrMiyuListHZ.get(iNo).get("hz").toString();//汉字

                //跳转
                {
                    Intent intentPass = new Intent();
                    intentPass.putExtra("hz", cy);
                    intentPass.setClass(ChineseLearnMYMainActivity.this, BaiduDictActivity.class);
                    startActivity(intentPass);

                    //跳转动画
                    ChineseLearnMYMainActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            }else if ( id == R.id.bt_chinese_learn_my_main_miyu_look_answer )
            {
                // Two presses make one round. The first shows the characters and relabels the
                // button "next". The second draws a new question, which hides the characters
                // again.
                if ( answermode==0 )
                {
                    kjllAnswer.setVisibility(View.VISIBLE);
                    kjbtAnswer.setText(R.string.str_next_problem);
                    answermode = 1;
                }else if ( answermode==1 )
                {
                    kjbtAnswer.setText(R.string.str_look_answer);
                    vGetMiyu();
                    answermode = 0;
                }

                //腾讯广告
                Tencent_ShowIntersitialAD();
            }
        }
    };
    /**
     * Requires the file to be opened by InitKJ. Random.nextInt throws if the item count is zero or
     * negative. It retries random items until the answer column (1) has exactly four chars and the
     * clue column (0) has at least five. Each char of the answer becomes one tile. Characters are
     * cut by UTF-16 index, so each tile holds one char.
     */
    private void vGetMiyu()
    {
        Random rand = new Random();

        myBaseLib.GoRoot();
        myBaseLib.GoNextPath(0);
        int iAll = myBaseLib.GetMaxItem();
        while ( true )
        {
            int iNo = rand.nextInt(iAll);
            String miyu = myBaseLib.ReadContentExByPosition(iNo, 1);
            if ( miyu.length() == 4 )//如果俗语是四个字
            {
                String ques = myBaseLib.ReadContentExByPosition(iNo, 0);//问题
                if ( ques.length() < 5 )//问题太少了
                    continue;

                ques = "☞ " + ques;
                kjQuestion.setText(ques);

                //收集汉字
                arrMiyuListHZ.clear();
                for(int i=0; i<4; i++)
                {
                    String py = " ";
                    String hz = miyu.substring(i, i+1);
                    int ch = hz.charAt(0);

                    HashMap<String,Object> map= new HashMap<String,Object>();
                    map.put("hz", hz);
                    map.put("py", py);
                    map.put("position", i);
                    arrMiyuListHZ.add(map);
                }

                //汉字放置
                if ( arrMiyuListHZ.size() == 4 )
                {
                    kjllAnswer.setVisibility(View.INVISIBLE);

                    kjtvAnswer1.setText(arrMiyuListHZ.get(0).get("hz").toString());
                    kjtvAnswerPy1.setText(arrMiyuListHZ.get(0).get("py").toString());

                    kjtvAnswer2.setText(arrMiyuListHZ.get(1).get("hz").toString());
                    kjtvAnswerPy2.setText(arrMiyuListHZ.get(1).get("py").toString());

                    kjtvAnswer3.setText(arrMiyuListHZ.get(2).get("hz").toString());
                    kjtvAnswerPy3.setText(arrMiyuListHZ.get(2).get("py").toString());

                    kjtvAnswer4.setText(arrMiyuListHZ.get(3).get("hz").toString());
                    kjtvAnswerPy4.setText(arrMiyuListHZ.get(3).get("py").toString());

                    return;
                }
            }
        }
    }
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    @Override
    protected void onDestroy()
    {
        // Unregisters the receiver that onCreate registered, then releases both ad objects and
        // closes the data file handle.
        unregisterReceiver(receiverDownload);//下载文件

        //腾讯广告
        if (bv != null) {
            bv.destroy();
        }
        if (iad != null) {
            iad.destroy();
        }

        fsLib.fs_close();
        super.onDestroy();
    }
    /**
     * The activity is finished before the transition is overridden, so the back animation applies
     * to this exit.
     */
    private void EscActivity()//1.返回
    {
        finish();

        //跳转动画
        this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }
    /**
     * 用于SimpleAdapter扩展
     */
    public class ListSimpleAdapter extends SimpleAdapter {

        private Context myContext = null;

        /**
         * Passes every argument to SimpleAdapter unchanged. getView returns the parent's row as
         * is, so rows look the same as with a plain SimpleAdapter.
         */
        public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            myContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            convertView = super.getView(position, convertView, parent);

            return convertView;
        }
    }
    ///////////////////////////////////////////////腾讯广告///////////////////////////////////////////////////////////////////////////////////////
    //1清屏广告
    private void setVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        VideoOption option = builder.build();
        option = builder
                //是否静音
                .setAutoPlayMuted(false)
                //视频自动播放策略
                .setAutoPlayPolicy(0)
                .setDetailPageMuted(false)
                .build();
        // Must run after iad is assigned. Videos play with sound under policy 0, and only videos
        // of 5 to 10 seconds are requested.
        iad.setVideoOption(option);
        iad.setMinVideoDuration(5);
        iad.setMaxVideoDuration(10);
    }
    void Tencent_LoadIntersitialAD(int show)
    {
        // With the ad flag off nothing is created, so iad stays null and the show method skips
        // display.
        if ( global.ADFlag==1 )
        {
            // Any earlier ad is closed and destroyed before being replaced, so only one
            // interstitial object is alive at a time.
            if ( iad != null )
            {
                iad.close();
                iad.destroy();
            }
            // The listener only logs each lifecycle event. Loading does not show the ad, because
            // showing is left to the answer button.
            iad = new UnifiedInterstitialAD(ChineseLearnMYMainActivity.this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    Log.i("Ad", "onADReceive");
                }

                @Override
                public void onVideoCached() {
                    Log.i("Ad", "onVideoCached");
                }

                @Override
                public void onNoAD(AdError adError) {
                    Log.i("Ad", "onNoAD=" + adError);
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
            setVideoOption();
            //开始加载广告(获取广告数据)
            iad.loadAD();
        }
    }
    /**
     * Shows the preloaded ad only on every tenth counted press. For example, presses 1 to 9 do
     * nothing and press 10 shows the ad, but only if it has loaded and is still valid; otherwise
     * it only logs.
     */
    void Tencent_ShowIntersitialAD()
    {
        if ( global.ADFlag==1 )//清屏广告
        {
            iLearnNum++;
            if ( iLearnNum%10 == 0 )
            {
                if ( iad != null && iad.isValid() )
                {
                    //若广告已经ready，直接显示广告
                    iad.show();
                } else {
                    Log.i("Ad", "请加载广告后再进行展示 ！ ");
                }
            }
        }
    }
    /**
     * Counts answer-button presses while the ad flag is 1. It starts at 0 for each new activity
     * instance.
     */
    int iLearnNum = 0;
}
