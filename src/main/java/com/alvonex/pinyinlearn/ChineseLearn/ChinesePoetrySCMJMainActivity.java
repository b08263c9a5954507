/*
 * Makes sure a binary data file and its version file are present in the app's private directory,
 * downloading them when needed. It then opens the file through FileSystemClass and BaseLibClass,
 * shows one random entry at the top, and shows the top-level group names in a grid. onCreate
 * registers a broadcast receiver and then branches on InitInfo's result: 1 shows an exit-only
 * dialog, 2 starts the download queue, and 0 goes straight to myStart. During a download,
 * arrListDownloadFile and iCurrDownloadNo are shared by StartDownloadFile, DownloadOneFile and
 * MyDownloadReceiver, and the receiver calls myStart once the queue is exhausted. Tapping a group
 * reads all of its entries and hands them to ChinesePoetrySCMJListActivity.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Constants;
import com.alvonex.pinyinlearn.System.DownloadFileService;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.System.MyDensityUtil;
import com.alvonex.pinyinlearn.System.NoScrollGridView;
import com.alvonex.pinyinlearn.System.NumProgressView;
import com.alvonex.zuokufunc.BaseLibClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ChinesePoetrySCMJMainActivity extends AppCompatActivity {

    Global global;
    ImageView kjEsc;
    ImageView kjSCMJFresh;

    TextView kjSCMJContent;
    TextView kjSCMJAuthor;
    TextView kjSCMJName;

    String UrlBookName;
    String LocalBookName;

    //0:open from assets/res    1:open from local/net
    int iFileExistMode = 1;
    /**
     * Opened on LocalBookName in InitKJ and closed in onDestroy. myBaseLib reads the data through
     * it, so it must stay open while the screen is alive.
     */
    FileSystemClass fsLib;
    BaseLibClass myBaseLib;
    /**
     * Holds the top-level count after InitKJ, and is overwritten with the selected group's entry
     * count on each grid click.
     */
    int iMaxItem;
    int iCurrItem = -1;

    /**
     * Top-level names in reader order. The grid position of a tapped cell is therefore both the
     * index into this list and the child index passed to GoNextPath.
     */
    ArrayList<HashMap<String,Object>> myListData = new ArrayList<>();
    /**
     * Cleared and refilled on each grid click. The launched screen receives it through the
     * Intent's serializable extra.
     */
    ArrayList<HashMap<String,Object>> myCurrListData = new ArrayList<>();
    ListSimpleAdapter myAdapter;

    NoScrollGridView myListBook;

    NativeExpressAD nativeExpressAD;
    NativeExpressADView nativeExpressADView;

    ViewGroup myBanner;

    /**
     * iAllDownloadNum counts queued files. iCurrDownloadNo is the index of the queue entry being
     * fetched, and the receiver advances it.
     */
    int iAllDownloadNum;
    int iCurrDownloadNo;
    /**
     * Each entry holds FileMode, Position, URLAddr, LocalAddr and HaveDownload, where HaveDownload
     * is 0 until the file is fetched and 1 afterwards.
     */
    ArrayList<HashMap<String,Object>> arrListDownloadFile = new ArrayList<>();
    MyDownloadReceiver receiverDownload = null;
    /**
     * A single Intent is reused so that stopService can be given the same intent that started the
     * service. Its extras are overwritten for each file.
     */
    final Intent intentDownloadFile = new Intent();

    private AlertDialog kjDownloadFileDialog;
    private View kjViewDownloadFile;
    NumProgressView kjDownloadFileProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_poetry_scmj_main);

        fsLib = new FileSystemClass();
        myBaseLib = new BaseLibClass();

        iAllDownloadNum = 0;
        iCurrDownloadNo = 0;

        global = (Global)getApplicationContext();

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_chinese_poetry_scmj_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView textView = findViewById(R.id.actionbar_title_chinese_poetry_scmj_main_name);
            kjEsc = findViewById(R.id.actionbar_title_chinese_poetry_scmj_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        // Registered before InitInfo because a download started from onCreate reports back through
        // this broadcast action. It is unregistered in onDestroy.
        receiverDownload = new MyDownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alvonex.pinyinlearn.downloadfileservice");
        registerReceiver(receiverDownload,intentFilter);

        int iReturn = InitInfo();
        if(iReturn == 1) {
            //no net and no local
            NoNetExit();
        } else if (iReturn== 2) {
            StartDownloadFile();
        } else {
            myStart();
        }
    }

    /**
     * Runs either directly from onCreate or from the receiver after the last queued file arrives.
     * In both cases the data file is present by then.
     */
    private void myStart() {
        InitKJ();

        myBanner = findViewById(R.id.ads_chinese_poetry_scmj_main) ;
        global.Tencent_ShowNativeAD(myBanner,nativeExpressAD,nativeExpressADView,1);
    }

    /**
     * Returns 0 to open the local file, 1 when offline with the directory or data file missing,
     * and 2 when a download queue has been built. With the network up, a version mismatch, a
     * missing data file or an unreadable local version forces a download. For example, local
     * version.txt reads differently from the remote one, so the directory is deleted and a
     * download is queued. If the remote version cannot be read (null), the local copy is kept as
     * long as the data file exists.
     */
    private int InitInfo () {
        if(iFileExistMode == 0){
            //open from assets/res
            if (!global.fileIsExists("/data/data/com.alvonex.pinyinlearn/ChinesePoetrySCMJ")) {
                global.fileMkDir("/data/data/com.alvonex.pinyinlearn/ChinesePoetrySCMJ");
            }
            return 0;
        }
        //open from local/net
        UrlBookName = "https://files.example/uploads/hzlearn/001_scmj/chi_scmj_base.bin";
        LocalBookName = "/data/data/com.alvonex.pinyinlearn/ChinesePoetrySCMJ/chi_scmj_base.bin";
        if (global.isNetworkAvailable(this)) {
            int iNeedDownload = 0;
            //local file exist?
            if(global.fileIsExists("/data/data/com.alvonex.pinyinlearn/ChinesePoetrySCMJ/version.txt")) {
                String strRealVersion = global.RealUrlLineContent("https://files.example/uploads/hzlearn/001_scmj/version.txt",0);
                String strLocalVersion = global.RealLocalLineContent("/data/data/com.alvonex.pinyinlearn/ChinesePoetrySCMJ/version.txt",0);
                if (strLocalVersion != null) {
                    if (strRealVersion != null && !strLocalVersion.equals(strRealVersion)) {
                        global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChinesePoetrySCMJ");
                        iNeedDownload = 1;
                    } else {
                        if (!global.fileIsExists(LocalBookName)) {
                            global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChinesePoetrySCMJ");
                            iNeedDownload = 1;
                        }
                    }
                } else {
                    iNeedDownload = 1;
                }
            } else {
                iNeedDownload = 1;
            }
            if(iNeedDownload == 1) {
                // Recreated here because the branches above may have deleted the whole directory.
                global.fileMkDir("/data/data/com.alvonex.pinyinlearn/ChinesePoetrySCMJ");
                global.DownloadUrlFile("https://files.example/uploads/hzlearn/001_scmj/version.txt","/data/data/com.alvonex.pinyinlearn/ChinesePoetrySCMJ/version.txt");

                iAllDownloadNum = 0;
                arrListDownloadFile.clear();
                HashMap<String, Object> map = new HashMap<>();
                map.put("FileMode",0);
                map.put("Position", 0);
                map.put("URLAddr", UrlBookName);
                // The data file can still be present when only version.txt was missing, since that
                // branch deletes nothing. It is then queued with HaveDownload 1 and
                // StartDownloadFile skips it.
                if(global.fileIsExists(LocalBookName)) {
                    map.put("HaveDownload", 1);
                }else {
                    map.put("HaveDownload", 0);
                }
                map.put("LocalAddr", LocalBookName);
                arrListDownloadFile.add(map);
                iAllDownloadNum ++;
                // Returns 2 even when the entry is already marked downloaded. StartDownloadFile
                // decides whether anything is actually fetched.
                return 2;
            }
        } else {
            if((!global.fileIsExists("/data/data/com.alvonex.pinyinlearn/ChinesePoetrySCMJ"))
                    ||(!global.fileIsExists(LocalBookName))){
                return 1;
            }
            return 0;
        }
        return 0;
    }

    /**
     * fs_open returning 0 is treated as success, after which the reader is attached to fsLib. On
     * failure the directory is deleted, so the next launch finds no version.txt and downloads
     * again, or reports no network if offline.
     */
    private void InitKJ () {
        boolean bOpenOK = false;
        if(iFileExistMode == 0){//from res
            bOpenOK = true;
        }else {
            if (fsLib.fs_open(LocalBookName,0) == 0) {
                myBaseLib.Open(fsLib,0);
                bOpenOK = true;
            }
        }

        if(bOpenOK) {
            kjSCMJContent = findViewById(R.id.tv_chinese_poetry_scmj_main_content);
            kjSCMJAuthor = findViewById(R.id.tv_chinese_poetry_scmj_main_author);
            kjSCMJName = findViewById(R.id.tv_chinese_poetry_scmj_main_name);
            kjSCMJFresh = findViewById(R.id.iv_chinese_poetry_scmj_main_fresh);
            kjSCMJFresh.setOnClickListener(myClickListener);
            // Has to follow the findViewById calls because it writes into the three text views.
            vSetRandomPoetryContent();

            myListData.clear();
            // Resets the reader to the root, because vSetRandomPoetryContent leaves it inside a
            // child path.
            myBaseLib.GoRoot();
            iMaxItem = myBaseLib.GetMaxItem();
            for (int i = 0; i < iMaxItem; i ++) {
                // GetData maps the i-th item to the position that ReadContentEx expects. Field 0
                // is used as the group name.
                int iPosition = myBaseLib.GetData(i);
                String sName = myBaseLib.ReadContentEx(iPosition,0);

                HashMap<String, Object> map = new HashMap<>();
                map.put("Chi", sName);
                myListData.add(map);
            }

            myListBook = findViewById(R.id.gridview_chinese_poetry_scmj_main_list_content);
            myAdapter = new ListSimpleAdapter (this,
                    myListData,
                    R.layout.item_list_chinese_poetry_scmj_main,
                    new String[] {"Chi"},
                    new int[] {R.id.tv_chinese_poetry_scmj_main_list_chi}
            );
            myListBook.setAdapter(myAdapter);

            myListBook.setOnItemClickListener(myItemClickListener);
        } else {
            Toast.makeText(this, getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
            global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChinesePoetrySCMJ");
        }
    }

    /**
     * Behaves exactly as SimpleAdapter: getView returns the row built by the superclass unchanged.
     */
    public class ListSimpleAdapter extends SimpleAdapter {

        private Context myContext;

        public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                                 int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            myContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            return v;
        }
    }

    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            myCurrListData.clear();

            myBaseLib.GoRoot();
            myBaseLib.GoNextPath(position);

            iMaxItem = myBaseLib.GetMaxItem();
            for (int i = 0; i < iMaxItem; i ++) {
                int iPosition = myBaseLib.GetData(i);
                String sChi = myBaseLib.ReadContentEx(iPosition,0);
                String sAuthor = myBaseLib.ReadContentEx(iPosition,1);
                String sName = myBaseLib.ReadContentEx(iPosition,2);

                HashMap<String, Object> map = new HashMap<>();
                map.put("Chi", sChi);
                map.put("Author", sAuthor);
                map.put("Name", sName);
                myCurrListData.add(map);
            }

            Intent intent = new Intent();
            intent.setClass(ChinesePoetrySCMJMainActivity.this, ChinesePoetrySCMJListActivity.class);
            intent.putExtra("position",position);
            intent.putExtra("name",myListData.get(position).get("Chi").toString());
            intent.putExtra("list",myCurrListData);
            startActivity(intent);
        }
    };

    /**
     * The dialog cannot be cancelled, so its single button, which finishes the screen, is the only
     * way out.
     */
    private void NoNetExit () {
        AlertDialog.Builder ad = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        ad.setTitle(R.string.str_not_net);
        ad.setIcon(R.drawable.setting_tishi);
        ad.setNeutralButton(R.string.str_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EscActivity();
            }
        });
        ad.setCancelable(false);
        ad.show();
    }

    /**
     * Skips entries already marked downloaded. For example, a single entry with HaveDownload 1
     * leaves iCurrDownloadNo at 1, equal to the size, so myStart runs without showing the dialog.
     * Otherwise the network is checked again, the first pending file is requested, and a progress
     * dialog is shown.
     */
    private void StartDownloadFile () {
        iCurrDownloadNo = 0;
        while ((iCurrDownloadNo<arrListDownloadFile.size())
                &&(arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() != 0)) {
            iCurrDownloadNo ++;
        }
        if(iCurrDownloadNo < arrListDownloadFile.size()){
            if(!global.isNetworkAvailable(this)){
                NoNetExit();
            } else {
                DownloadOneFile(iCurrDownloadNo);
                kjViewDownloadFile = LayoutInflater.from(this).inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0.0f);
                TextView textView = new TextView(this);
                textView.setText(R.string.str_download_learn);
                textView.setPadding(20,30,20,20);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(32);
                textView.setTextColor(Color.MAGENTA);
                kjDownloadFileDialog = new AlertDialog.Builder(this)
                        .setCustomTitle(textView)
                        .setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Consuming the back key, together with
                                // setCanceledOnTouchOutside(false), keeps the dialog up until the
                                // receiver dismisses it.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                }
                                return false;
                            }
                        })
                        .create();
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);
                kjDownloadFileDialog.show();
                MyDensityUtil myDpUtil = new MyDensityUtil();

                WindowManager.LayoutParams p = kjDownloadFileDialog.getWindow().getAttributes();
                p.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽度设置
                // For example, a screen 1920 pixels tall gives a dialog 960 pixels tall.
                p.height = myDpUtil.getScreenHeight(this)*1/2; //高度设置
                kjDownloadFileDialog.getWindow().setAttributes(p);
            }
        } else
            myStart();
    }

    /**
     * Callers pass iCurrDownloadNo, so the guard and the index refer to the same entry. user_mode
     * marks requests from this screen so the receiver can pick out their broadcasts.
     */
    private void DownloadOneFile (int iNo) {
        if(iCurrDownloadNo < arrListDownloadFile.size()){
            intentDownloadFile.putExtra("user_mode", Constants.FILE_DOWNLOAD_MODE_Chinese_Poetry_SCMJ);       //user mode
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(iNo).get("URLAddr").toString());  //source file name
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(iNo).get("LocalAddr").toString());   //target file Name
            intentDownloadFile.setClass(ChinesePoetrySCMJMainActivity.this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }

    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Broadcasts carrying any other user_mode are ignored.
            int iUserMode = bundle.getInt("user_mode");
            if(iUserMode == Constants.FILE_DOWNLOAD_MODE_Chinese_Poetry_SCMJ){
                int iMode = bundle.getInt("mode");
                // On completion the current entry is marked done, the service is stopped, and the
                // index moves to the next entry still at 0. For example, with one queued file the
                // index goes from 0 to 1, which equals the size, so the dialog closes and myStart
                // runs.
                if (iMode == 4) {
                    //download compelet
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload",1);
                    if(global.isServiceRunning(ChinesePoetrySCMJMainActivity.this,DownloadFileService.class.getName())) {
                        stopService(intentDownloadFile);
                    }
                    iCurrDownloadNo ++;
                    while (iCurrDownloadNo<arrListDownloadFile.size()) {
                        if(arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0) {
                            DownloadOneFile(iCurrDownloadNo);
                            break;
                        }else {
                            iCurrDownloadNo++;
                        }
                    }
                    if(iCurrDownloadNo>=arrListDownloadFile.size()) {
                        kjDownloadFileDialog.dismiss();
                        myStart();
                        kjDownloadFileProgress.setProgress(1.0f);
                    }
                } else if (iMode == 5) {
                    //download error
                    Toast.makeText(ChinesePoetrySCMJMainActivity.this, "下载错误 = "+iCurrDownloadNo, Toast.LENGTH_SHORT).show();
                    // Any download error finishes the screen. The error toast shows the index of
                    // the file that failed.
                    EscActivity();
                } else if (iMode == 6) {
                    //re progress
                    float fProgress = bundle.getFloat("progress");
                    kjDownloadFileProgress.setProgress(fProgress);
                }
            }
        }
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.actionbar_title_chinese_poetry_scmj_main_esc:
                    EscActivity();
                    break;
                case R.id.iv_chinese_poetry_scmj_main_fresh:
                    vSetRandomPoetryContent();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks a random group and then a random entry index within it, and shows that entry's author,
     * name and text. Random.nextInt throws IllegalArgumentException when GetMaxItem returns 0.
     */
    private void vSetRandomPoetryContent () {
        Random random = new Random();
        myBaseLib.GoRoot();
        int iNo = random.nextInt(myBaseLib.GetMaxItem());
        myBaseLib.GoNextPath(iNo);
        iNo = random.nextInt(myBaseLib.GetMaxItem());
        String sAuthor = myBaseLib.ReadContentExByPosition(iNo,1);
        kjSCMJAuthor.setText(sAuthor);
        String sName = myBaseLib.ReadContentExByPosition(iNo,2);
        kjSCMJName.setText(sName);
        String sChi = myBaseLib.ReadContentExByPosition(iNo,0);
        kjSCMJContent.setText(sChi);
        // Starts from 20sp, then shrinks the text 2 pixels per pass while its measured width
        // exceeds the screen width minus 100. For example, a 1080-pixel-wide screen gives a
        // 980-pixel limit.
        kjSCMJContent.setTextSize(20);
        float fSize = 0;
        DisplayMetrics dm2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm2);
        int iWidth = dm2.widthPixels - 100;
        int iHeight = dm2.heightPixels;
        while (kjSCMJContent.getPaint().measureText(kjSCMJContent.getText().toString()) > iWidth) {
            fSize = kjSCMJContent.getTextSize() -2;// 每次缩小2个单位
            // getTextSize returns pixels, so the smaller size is applied in pixel units, not sp.
            kjSCMJContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) fSize);
        }
    }
    private void EscActivity () {
        // Calling overridePendingTransition right after finish swaps the default exit animation
        // for the back slide.
        this.finish();
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate. fs_close releases the file opened in
        // InitKJ.
        unregisterReceiver(receiverDownload);
        if(nativeExpressADView!=null){
            nativeExpressADView.destroy();
        }
        fsLib.fs_close();
        super.onDestroy();
    }
}
