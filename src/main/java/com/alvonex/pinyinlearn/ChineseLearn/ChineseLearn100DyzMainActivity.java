/*
 * Shows a grid of entries read from a local binary data file, fetching that file first through
 * DownloadFileService when needed. onCreate registers a broadcast receiver, then InitInfo chooses
 * one of three paths: show an exit dialog when there is no network and no file, start a download,
 * or build the screen straight away through myStart. Downloads work through arrListDownloadFile
 * one entry at a time. DownloadOneFile starts the service, and MyDownloadReceiver moves
 * iCurrDownloadNo forward on each completion broadcast until no entry is left, then calls myStart.
 * myStart opens the file through fsLib and myBaseLib, fills myListData and binds it to the grid;
 * tapping a cell opens ChineseLearn100DyzShowActivity with the whole list and the tapped position.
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.alvonex.pinyinlearn.System.MyDensityUtil;
import com.alvonex.pinyinlearn.System.NoScrollGridView;
import com.alvonex.pinyinlearn.System.NumProgressView;
import com.alvonex.zuokufunc.BaseLibClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChineseLearn100DyzMainActivity extends AppCompatActivity {

    Global global;

    /**
     * When 0, InitInfo only makes sure the directory exists and InitKJ opens no file; with the
     * starting value 1 the version check and download path runs.
     */
    int iFileExistMode = 1;
    /**
     * fsLib is the open file handle that myBaseLib reads through after Open; it is closed in
     * onDestroy.
     */
    FileSystemClass fsLib = new FileSystemClass();
    BaseLibClass myBaseLib = new BaseLibClass();
    /**
     * Each row holds "py", "hz" and its index under "position"; the same list backs the grid
     * adapter and is passed whole to the detail screen.
     */
    ArrayList<HashMap<String,Object>> myListData = new ArrayList<HashMap<String,Object>>();

    int iAllDownloadNum = 0;
    int iCurrDownloadNo = 0;
    String UrlBookName;
    String LocalBookName;
    /**
     * Download queue; each entry keeps URLAddr, LocalAddr, FileMode, Position and HaveDownload,
     * which is the Integer 0 while pending and 1 once fetched.
     */
    ArrayList<HashMap<String,Object>> arrListDownloadFile = new ArrayList<HashMap<String,Object>>();

    MyDownloadReceiver receiverDownload = null;
    /**
     * One Intent instance is reused so that stopService in the receiver targets the same service
     * that DownloadOneFile started.
     */
    final Intent intentDownloadFile = new Intent();

    View kjViewDownloadFile;
    AlertDialog kjDownloadFileDialog;
    NumProgressView kjDownloadFileProgress;

    ListSimpleAdapter myAdapter;
    ImageView kjEsc;
    NoScrollGridView myListBook;

    ViewGroup myBanner;
    NativeExpressAD nativeExpressAD;
    NativeExpressADView nativeExpressADView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_learn_100_dyz_main);

        global = (Global)getApplicationContext();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_chinese_learn_100_dyz_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView kjTitle = findViewById(R.id.actionbar_title_chinese_learn_100_dyz_main_name);

            kjEsc = findViewById(R.id.actionbar_title_chinese_learn_100_dyz_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        receiverDownload = new MyDownloadReceiver();
        IntentFilter filterDownload = new IntentFilter();
        filterDownload.addAction("com.alvonex.pinyinlearn.downloadfileservice");
        // Registered before any download starts so that no progress or completion broadcast is
        // missed; being not exported, it only gets broadcasts from inside the app, and onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, receiverDownload, filterDownload, ContextCompat.RECEIVER_NOT_EXPORTED);

        // InitInfo returns 1 for no network and no usable file, 2 when a download was queued, and
        // 0 when the local file can be used as it is.
        int iInit = InitInfo();
        if (iInit == 1) {
            //没网
            NoNetExit();
        }else if(iInit == 2){
            StartDownloadFile();
        }else{
            myStart();
        }
    }

    private void myStart(){
        InitKJ();

        myBanner = findViewById(R.id.ads_chinese_learn_100_dyz_main);
        global.Tencent_ShowNativeAD(myBanner,nativeExpressAD,nativeExpressADView,1);
    }
//------------------------------------------------------------------------------------------------------------------
    //数据库文件下载初始化
    private int InitInfo(){
        // Example: with network up, a local version "3" and a remote version "4", the directory is
        // deleted and the method returns 2. With equal versions and the data file present, it
        // returns 0. If the remote version can't be read (null), the local copy is kept, as long
        // as the data file exists.
        int iReturnFlag = 0;
        if(iFileExistMode == 0){
            //文件已下载-直接使用
            if(!global.fileIsExists("/data/data/com.alvonex.pinyinlearn/ChineseLearn100DYZ")){
                global.fileMkDir("/data/data/com.alvonex.pinyinlearn/ChineseLearn100DYZ");
            }
            return iReturnFlag;
        }
        //文件未下载
        UrlBookName = "https://www.pinyin-app.example/uploads/hzlearn/012_hz_knowledge/100_dyz/hz_knowledge_100_dyz.bin";
        LocalBookName = "/data/data/com.alvonex.pinyinlearn/ChineseLearn100DYZ/hz_knowledge_100_dyz.bin";

        if(global.isNetworkAvailable(this)){
            boolean bNeedDownload = false;
            if(global.fileIsExists("/data/data/com.alvonex.pinyinlearn/ChineseLearn100DYZ/version.txt")){
                String sRealVersion = global.RealUrlLineContent("https://www.pinyin-app.example/uploads/hzlearn/012_hz_knowledge/100_dyz/version.txt",0);
                String sLocalVersion = global.RealLocalLineContent("/data/data/com.alvonex.pinyinlearn/ChineseLearn100DYZ/version.txt",0);
                if(sLocalVersion != null) {
                    if (sRealVersion != null && !sLocalVersion.equals(sRealVersion)) {
                        global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChineseLearn100DYZ");
                        bNeedDownload = true;
                    }else{
                        if (!global.fileIsExists(LocalBookName)){
                            global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChineseLearn100DYZ");
                            bNeedDownload = true;
                        }
                    }
                }else{
                    bNeedDownload = true;
                }
            }else{
                bNeedDownload = true;
            }

            if(bNeedDownload){
                //新版本
                global.fileMkDir("/data/data/com.alvonex.pinyinlearn/ChineseLearn100DYZ");
                global.DownloadUrlFile("https://www.pinyin-app.example/uploads/hzlearn/012_hz_knowledge/100_dyz/version.txt",
                        "/data/data/com.alvonex.pinyinlearn/ChineseLearn100DYZ/version.txt");

                //需要下载文件
                iAllDownloadNum = 0;
                // The queue is rebuilt with exactly one entry, so iAllDownloadNum ends at 1.
                arrListDownloadFile.clear();
                {
                    HashMap<String, Object> mapItem = new HashMap<String, Object>();
                    mapItem.put("FileMode", 0);
                    mapItem.put("Position", 0);
                    mapItem.put("URLAddr", UrlBookName);
                    // After the directory was deleted this is false. When only version.txt was
                    // missing, no delete happened, so an existing data file is marked done and is
                    // not fetched again.
                    if (global.fileIsExists(LocalBookName)) {
                        mapItem.put("HaveDownload", 1);
                    } else {
                        mapItem.put("HaveDownload", 0);
                    }
                    mapItem.put("LocalAddr", LocalBookName);
                    arrListDownloadFile.add(mapItem);
                    iAllDownloadNum++;
                }

                iReturnFlag = 2;
            }else{
                //文件都已经准备好了
                iReturnFlag = 0;
            }
        }else if(global.fileIsExists("/data/data/com.alvonex.pinyinlearn/ChineseLearn100DYZ")
                && global.fileIsExists(LocalBookName)){
            //没网并且已经有文件则无所谓
            iReturnFlag = 0;
        }else {
            //没网也没文件, 提示
            iReturnFlag = 1;
        }
        return iReturnFlag;
    }
//------------------------------------------------------------------------------------------------------------------
    private void InitKJ(){
        boolean bExists = true;

        if(iFileExistMode == 0){
        }else{
            // A non-zero return from fs_open means failure; myBaseLib is only opened on a handle
            // that succeeded.
            int iError = fsLib.fs_open(LocalBookName,0);
            if(iError != 0){
                bExists = false;
            }else{
                myBaseLib.Open(fsLib,0);
            }
        }

        if(bExists) {
            myListData.clear();
            // The reader is moved to the root and then to child path 0, whose items are listed.
            // For each item, GetData gives an offset, and fields 0 and 1 at that offset become
            // "hz" and "py".
            myBaseLib.GoRoot();
            myBaseLib.GoNextPath(0);
            int iMaxItem = myBaseLib.GetMaxItem();
            for (int i = 0; i < iMaxItem; i++) {
                int offset = myBaseLib.GetData(i);
                String hz = myBaseLib.ReadContentEx(offset, 0);
                String py = myBaseLib.ReadContentEx(offset, 1);
                HashMap<String, Object> map = new HashMap<>();
                map.put("py", py);
                map.put("hz", hz);
                map.put("position", i);
                myListData.add(map);
            }

            myListBook =findViewById(R.id.gridview_chinese_learn_100_dyz_list_content);
            MyDensityUtil myDp = new MyDensityUtil();
            // The column width is the current font-size entry, converted from dp to px.
            // ListSimpleAdapter uses the same value for each cell's width and height, so cells are
            // square.
            int w = MyDensityUtil.dip2px(this,global.FontSizePx[global.FontSize]);
            myListBook.setColumnWidth(w);

            myAdapter = new ListSimpleAdapter(this,
                    myListData,
                    R.layout.item_pyhz,
                    new String[] {"py", "hz"},
                    new int[] {R.id.pyhz_py, R.id.pyhz_hz}
            );
            myListBook.setAdapter(myAdapter);
            myListBook.setOnItemClickListener(myItemClickListener);
        }else{
            // Deleting the directory also removes version.txt, so the next launch with network
            // sees no version file and downloads the data file again.
            Toast.makeText(this, getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
            global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/ChineseLearn100DYZ");
        }
    }
//------------------------------------------------------------------------------------------------------------------
    //没网就退出
    private void NoNetExit(){
        AlertDialog.Builder ad;
        // The dialog can't be cancelled, so its only button, which finishes the activity, is the
        // one way out.
        ad = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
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

//------------------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------------------
    //开始下载
    private void StartDownloadFile(){
        // Skips entries already fetched; Integer.hashCode returns the int value, so a non-zero
        // hash means HaveDownload is 1. Example: with one entry marked 1, the index stops at 1,
        // which equals the size, and myStart runs with no dialog.
        iCurrDownloadNo = 0;
        while(iCurrDownloadNo < arrListDownloadFile.size()
                && arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() != 0){
            iCurrDownloadNo++;
        }
        if(arrListDownloadFile.size() > iCurrDownloadNo) {
            //下载中
            if (!global.isNetworkAvailable(this)) {
                NoNetExit();
                return;
            }
            // The service starts before the progress dialog is built. The dialog is shown right
            // after, on the same main-thread call, so its progress view exists when broadcasts
            // arrive.
            DownloadOneFile(iCurrDownloadNo);

            LayoutInflater inflater = LayoutInflater.from(this);
            kjViewDownloadFile = inflater.inflate(R.layout.item_file_download, null);
            kjDownloadFileProgress = kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
            kjDownloadFileProgress.setProgress(0);

            TextView kjTV = new TextView(this);
            kjTV.setText(R.string.str_download_learn);
            kjTV.setPadding(20, 30, 20, 20);
            kjTV.setGravity(Gravity.CENTER);
            kjTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            kjTV.setTextColor(Color.MAGENTA);

            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setCustomTitle(kjTV)
                    .setView(kjViewDownloadFile).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consumes only the back key, so the dialog stays open until the
                            // receiver dismisses it or the activity finishes.
                            return keyCode == KeyEvent.KEYCODE_BACK;  //返回true屏蔽返回键
                        }
                    });
            kjDownloadFileDialog = builder.create();
            kjDownloadFileDialog.setCanceledOnTouchOutside(false);//设置点击其他地方不会让它消失
            kjDownloadFileDialog.show();

            MyDensityUtil myDp = new MyDensityUtil();
            Window dialogWindow = kjDownloadFileDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Full width, and height set to half the screen height.
            lp.height = myDp.getScreenHeight(this) * 1 / 2;
            kjDownloadFileDialog.getWindow().setAttributes(lp);
        } else
            myStart();
    }

    /**
     * Passes the mode tag, source and destination to the service; the receiver later uses the same
     * mode tag to pick out this screen's broadcasts.
     */
    private void DownloadOneFile(int iNo){
        //下载
        if(iCurrDownloadNo < arrListDownloadFile.size()) {
            intentDownloadFile.putExtra("user_mode", Constants.FILE_DOWNLOAD_MODE_Chinese_Learn_100_DYZ);
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(iNo).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(iNo).get("LocalAddr").toString());
            intentDownloadFile.setClass(this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Broadcasts carrying any other user_mode are ignored, so other screens' downloads on
            // the same action don't move this queue.
            int iUserMode = bundle.getInt("user_mode");

            if(iUserMode == Constants.FILE_DOWNLOAD_MODE_Chinese_Learn_100_DYZ){
                int iDownloadMode = bundle.getInt("mode");
                if(iDownloadMode == 4){     //下载结束
                    // The entry is marked done before the scan below, so it is never started
                    // again.
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload",1);
                    if (global.isServiceRunning(ChineseLearn100DyzMainActivity.this, DownloadFileService.class.getName())) {
                        stopService(intentDownloadFile);
                    }

                    iCurrDownloadNo++;
                    // Moves to the next entry still at 0 and starts it. If none is left, the index
                    // ends equal to the list size.
                    for(;iCurrDownloadNo < arrListDownloadFile.size();){
                        if(arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0){
                            DownloadOneFile(iCurrDownloadNo);
                            break;
                        }
                        iCurrDownloadNo++;
                    }

                    // Once the whole queue is done, the dialog is closed and the grid is built
                    // from the now-present file.
                    if(iCurrDownloadNo >= arrListDownloadFile.size()){
                        kjDownloadFileDialog.dismiss();

                        myStart();
                        kjDownloadFileProgress.setProgress(1.0f);
                    }
                } else if(iDownloadMode == 5){  //下载出错
                    // The toast shows the index of the entry that failed, then the activity
                    // finishes.
                    Toast.makeText(ChineseLearn100DyzMainActivity.this, "下载错误 = "+iCurrDownloadNo, Toast.LENGTH_SHORT).show();
                    EscActivity();
                } else if(iDownloadMode == 6){  //下载进度
                    // The progress value is read as a float and passed straight to the progress
                    // view.
                    float fProgress = bundle.getFloat("progress");
                    kjDownloadFileProgress.setProgress(fProgress);
                }
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onDestroy(){

        // Releases the receiver, the ad view if one was created, and the file handle opened in
        // InitKJ.
        unregisterReceiver(receiverDownload);
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        fsLib.fs_close();
        super.onDestroy();
    }

    private void EscActivity(){
        finish();
        // Called right after finish so the closing animation replaces the default transition.
        overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
    }

    //------------------------------------------------------------------------------------------------------------------
    private View.OnClickListener myClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.actionbar_title_chinese_learn_100_dyz_main_esc:
                    EscActivity();
                    break;
                default:
                    break;
            }
        }
    };
    //------------------------------------------------------------------------------------------------------------------
    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent_ShowTemp = new Intent();
            intent_ShowTemp.putExtra("position", position);
            // An ArrayList of HashMaps is Serializable, so the whole list goes through the Intent
            // as a Serializable extra.
            intent_ShowTemp.putExtra("hzlist", myListData);

            intent_ShowTemp.setClass(ChineseLearn100DyzMainActivity.this,  ChineseLearn100DyzShowActivity.class);
            startActivity(intent_ShowTemp);
            // Applies the slide-in animation for the detail screen right after it is started.
            overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
        }
    };

    public class ListSimpleAdapter extends SimpleAdapter {
        private Context myContext;

        public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            myContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cellView = super.getView(position, convertView, parent);
            //设置宽高
            MyDensityUtil myDp = new MyDensityUtil();
            // global.FontSize is read on every call, so cells follow the current font size. The
            // width matches the grid column width set in InitKJ.
            int w = MyDensityUtil.dip2px(ChineseLearn100DyzMainActivity.this,global.FontSizePx[global.FontSize]);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, w);
            cellView.setLayoutParams(param);

            return cellView;
        }
    }
    //------------------------------------------------------------------------------------------------------------------
}
