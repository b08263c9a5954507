/*
 * Builds a screen that lists every pinyin syllable from a pinyin index as a collapsible header,
 * with a grid of that syllable's entries beneath it. Tapping an entry opens HzSearchByPy2Activity
 * with that entry's record position. onCreate calls InitInfo to decide the next step. That step is
 * either an exit dialog when there is no network, a queued download of the index file through
 * DownloadFileService, or myStart straight away. Download progress and completion come back
 * through MyDownloadReceiver broadcasts, and the receiver calls myStart once the whole queue is
 * done. InitKJ opens the index, either the copy already held by Global or the downloaded file, and
 * then LoadMyUI builds the views.
 */
package com.alvonex.pinyinlearn.HZInput;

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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.hzfunc.HZPinyinClass;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Constants;
import com.alvonex.pinyinlearn.System.DownloadFileService;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.System.MyDensityUtil;
import com.alvonex.pinyinlearn.System.NoScrollGridView;
import com.alvonex.pinyinlearn.System.NumProgressView;
import com.alvonex.zuokufunc.LinkLibClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HzSearchByPyActivity extends AppCompatActivity{
    Global global;//全局变量

    //標題數據
    ImageView kjEsc=null;

    //0=本地方案，其他=下載方案
    int HzSearchByPyFileMode=0;

    String UrlBookName;
    String LocalBookName;

    //聯合的數據源，最多100項
    ArrayList<HashMap<String,Object>> listdata[]=new ArrayList[100];
    NoScrollGridView gvShowContent[]=new NoScrollGridView[100];
    TextView tvtitle[]=new TextView[100];
    /**
     * This holds the index of the only expanded section, or -1 when every section is collapsed.
     */
    int oldSelectPyPos=-1;

    //文件操作類
    FileSystemClass fsLib=new FileSystemClass();
    //標準字庫操作類
    LinkLibClass linklib=new LinkLibClass();
    LinkLibClass.struLinkLibContentInfo linkinfo_py=new LinkLibClass.struLinkLibContentInfo();
    //拼音操作類
    HZPinyinClass mypinyinclass=new HZPinyinClass();

    /**
     * These fields form the download queue. Each map holds URLAddr and LocalAddr, HaveDownload (0
     * when still needed, 1 when done), and FileMode and Position. iCurrDownloadNo is the queue
     * index that the service is fetching now.
     */
    int iAllDownloadNum=0;
    int iCurrDownloadNo=0;
    ArrayList<HashMap<String,Object>> arrListDownloadFile=new ArrayList<>();

    //文件下載相關
    MyDownloadReceiver receiverDownload=null; //下載動態接受
    /**
     * One Intent is reused both to start and to stop DownloadFileService, so stopService in the
     * receiver targets the same service that DownloadOneFile started.
     */
    final Intent intentDownloadFile=new Intent();
    AlertDialog kjDownloadFileDialog;
    NumProgressView kjDownloadFileProgress;
    View kjViewDownloadFile;

    ViewGroup myBanner=null;
    NativeExpressADView nativeExpressADView;
    NativeExpressAD nativeExpressAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hz_search_by_py);
        // The application object is cast to Global. It supplies the file, network and download
        // helpers and the already-open pinyin library.
        global=(Global)getApplicationContext();

        //设置ActoinBar
        ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setCustomView(R.layout.actionbar_title_hz_search_by_py);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView myTitle = findViewById(R.id.actionbar_title_hz_search_by_py_name);
            myTitle.setText(getString(R.string.str_main_search));

            //獲取控件
            kjEsc = findViewById(R.id.actionbar_title_hz_search_by_py_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        //啓動動態接受下載事件
        receiverDownload=new MyDownloadReceiver();
        // The receiver is registered before any download can start, so no service broadcast is
        // missed. onDestroy always unregisters it.
        IntentFilter filter = new IntentFilter();
        //指定BroadcastReceiver监听的Action
        filter.addAction("com.alvonex.pinyinlearn.downloadfileservice");
        //注册BroadcastReceiver
        registerReceiver(receiverDownload, filter);

        //初始化文件信息，檢查網絡和文件是否存在進行下載
        int checkstatue = InitInfo();

        // InitInfo returns 1 when there is no network and no usable local file, 2 when a download
        // was queued, and 0 when the data can be opened now.
        if (checkstatue == 1) {
            NoNetExit();
        }else {
            if (checkstatue== 2) StartDownloadFile();
            else {
                myStart();
            }
        }

    }

    private void myStart() {
        //打開部分相關文件信息和類
        InitKJ();

        //展示廣告
        myBanner = findViewById(R.id.banner_search_by_py);
        // The ad fields are passed in as references. The call cannot assign new objects back to
        // these fields.
        global.Tencent_ShowNativeAD(myBanner,nativeExpressAD,nativeExpressADView,0);
    }

    private int InitInfo() {
        int returnCode=0;

        // In local mode only the HZ directory is ensured and 0 is returned, because the data comes
        // from global.mypinyin.
        if (HzSearchByPyFileMode==0) {//本地
            //如果沒有文件目錄則創建目錄
            if (global.fileIsExists("/data/data/com.alvonex.pinyinlearn/HZ") == false)
                global.fileMkDir("/data/data/com.alvonex.pinyinlearn/HZ");
        }else{
            UrlBookName="http://downloads.example/uploads/pinyinlearn/hzsearch/py_learn_hz.bin";
            LocalBookName="/data/data/com.alvonex.pinyinlearn/HZ/py_learn_hz.bin";

            if (global.isNetworkAvailable(this)) {
                Boolean isDn=false;

                //判斷該目錄中的版本信息文件是否存在
                if (global.fileIsExists("/data/data/com.alvonex.pinyinlearn/HZ/version.txt")) {
                    String networkVersion=global.RealUrlLineContent("http://downloads.example/uploads/pinyinlearn/hzsearch/version.txt",0);
                    String localVersion=global.RealLocalLineContent("/data/data/com.alvonex.pinyinlearn/HZ/version.txt",0);

                    if (localVersion!=null) {
                        //版本不同則清空目錄中的文件
                        if (localVersion.equals(networkVersion) == false) {
                            global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/HZ");
                            isDn = true;//將進行下載
                        }else{
                            if (global.fileIsExists(LocalBookName)==false) {
                                global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/HZ");
                                isDn = true;//將進行下載
                            }
                        }
                    }else 
                        isDn = true;//將進行下載
                }else 
                    isDn = true;//將進行下載

                if (isDn) {
                    //先創建文件目錄
                    global.fileMkDir("/data/data/com.alvonex.pinyinlearn/HZ");

                    //下載版本信息文件
                    global.DownloadUrlFile("http://downloads.example/uploads/pinyinlearn/hzsearch/version.txt", "/data/data/com.alvonex.pinyinlearn/HZ/version.txt");

                    iAllDownloadNum=0;
                    arrListDownloadFile.clear();
                    HashMap<String,Object> tmpfile=new HashMap<>();
                    tmpfile.put("FileMode",0);
                    tmpfile.put("Position",0);
                    tmpfile.put("URLAddr",UrlBookName);
                    // A book that already exists is marked 1, and StartDownloadFile then skips it
                    // when it looks for the first undone entry.
                    if (global.fileIsExists(LocalBookName)==true) 
                        tmpfile.put("HaveDownload",1);
                    else 
                        tmpfile.put("HaveDownload",0);
                    tmpfile.put("LocalAddr",LocalBookName);
                    arrListDownloadFile.add(tmpfile);
                    iAllDownloadNum++;

                    returnCode=2;
                }

            } else {//无网络出错退出
                // Offline, the screen can still open when an earlier download left both the
                // directory and the book file in place.
                if (global.fileIsExists("/data/data/com.alvonex.pinyinlearn/HZ") && global.fileIsExists(LocalBookName))
                    returnCode=0;
                else
                    returnCode=1;
            }
        }

        return returnCode;
    }

    private void InitKJ() {

        boolean bLoaded = false;

        if (HzSearchByPyFileMode==0) {
            // Local mode reuses the file handle and base address of the pinyin sub-library that
            // Global already opened.
            mypinyinclass.Open(global.mypinyin.linkinfo_py.fp, global.mypinyin.linkinfo_py.Addr);
            bLoaded=true;
        }else {
            // A return value of 0 from fs_open is treated as success. Sub-library 1 of the linked
            // library then provides the handle and address for the pinyin class.
            if (fsLib.fs_open(LocalBookName, 0) == 0) {
                linklib.Open(fsLib, 0);

                linkinfo_py = linklib.GetSubLibAddr(1);
                mypinyinclass.Open(linkinfo_py.fp, linkinfo_py.Addr);
                bLoaded=true;
            }
        }

        if (bLoaded) {
            //加載自己的UI元素
            LoadMyUI(0);
        }else {
            // When the data cannot be opened, the activity stays on screen with an empty list and
            // only a toast.
            Toast.makeText(this,getString(R.string.str_open_error),Toast.LENGTH_SHORT).show();
        }
    }

    private void NoNetExit() {
        AlertDialog.Builder builder = new
                AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.str_not_net);
        builder.setIcon(R.drawable.setting_tishi);
        builder.setNeutralButton(R.string.str_exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EscActivity();
            }
        });
        // The dialog cannot be cancelled, so the Exit button, which finishes the activity, is the
        // only way out.
        builder.setCancelable(false);
        builder.show();
    }

    //下载文件相关
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //通过Bundle获取服务发送过来的参数
            Bundle bundle = intent.getExtras();
            // Only broadcasts with user_mode 10 are handled, the value DownloadOneFile puts into
            // the service intent. mode 4 means the file is done, 5 means an error, and 6 carries a
            // float progress value.
            int rec_user_mode=bundle.getInt("user_mode");
            if (rec_user_mode==Constants.FILE_DOWNLOAD_MODE_Pin_Yin_Search_HZ) {//下载模式
                int mode=bundle.getInt("mode");
                if (mode==4) {//下载区文件完成

                    // The current entry is marked done and the service is stopped before the next
                    // file starts, so each file gets a fresh start of the service.
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload", 1);

                    if (global.isServiceRunning(HzSearchByPyActivity.this, DownloadFileService.class.getName()))
                        stopService(intentDownloadFile);

                    iCurrDownloadNo++;
                    //继续下载下一个未下载的文件
                    while (iCurrDownloadNo<arrListDownloadFile.size()) {
                        // hashCode of an Integer equals its value, so this test picks entries
                        // whose HaveDownload is 0. For example, with a queue of [1, 0], the scan
                        // moves from index 0 to index 1 and starts that download.
                        if (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode()==0){
                            DownloadOneFile(iCurrDownloadNo);
                            break;
                        }
                        iCurrDownloadNo++;
                    }
                    //如果下载完成
                    if (iCurrDownloadNo>=arrListDownloadFile.size()) {
                        //对话框消失，进入程序
                        kjDownloadFileDialog.dismiss();
                        // The data is opened and the list is built only after every queued file is
                        // marked done.
                        myStart();//程序继续
                        kjDownloadFileProgress.setProgress((float)1.0);
                    }
                }
                if (mode==5) { //下载错误
                    Toast.makeText(HzSearchByPyActivity.this,"下载错误 = "+iCurrDownloadNo,Toast.LENGTH_SHORT).show();
                    // Any download error ends the activity, and the toast shows the queue index
                    // that failed.
                    EscActivity();
                }
                if (mode==6) {//显示下载进度
                    //获取服务类发送的下载进度，并设置显示
                    float fproginfo=bundle.getFloat("progress");
                    kjDownloadFileProgress.setProgress(fproginfo);
                }
            }
        }
    }

    private void StartDownloadFile() {
        //首先得到其中没有下载的，为准备下载做准备
        iCurrDownloadNo=0;
        while (iCurrDownloadNo<arrListDownloadFile.size()) {
            // The scan finds the first entry still needed, using the same hashCode test as the
            // receiver.
            if (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode()==0)
            {
                break;
            }
            iCurrDownloadNo++;
        }
        //到这里，如果没做完全，则准备下载iCurrDownloadNo对应的文件
        if (iCurrDownloadNo<arrListDownloadFile.size()) {
            //先判断网络情况，防止出错
            if (global.isNetworkAvailable(this)==false){
                // The network is checked again before the service starts, because the queue may
                // have been built on an earlier check.
                NoNetExit();
            }else {

                //开始下载文件
                DownloadOneFile(iCurrDownloadNo);

                //准备下载对话框
                LayoutInflater inflater = LayoutInflater.from(this);
                // The dialog view is inflated without a parent because AlertDialog attaches it
                // through setView.
                kjViewDownloadFile = inflater.inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress((float) 0.00);

                //下载文件提示对话框的标题
                TextView tvdialogtitle = new TextView(this);
                tvdialogtitle.setText(R.string.str_download_learn);
                tvdialogtitle.setPadding(20, 30, 20, 20);
                tvdialogtitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                tvdialogtitle.setTextSize(32);
                tvdialogtitle.setTextColor(Color.MAGENTA);

                //初始下载进度窗口
                kjDownloadFileDialog = new AlertDialog.Builder(this)
                .setCustomTitle(tvdialogtitle)
                .setView(kjViewDownloadFile)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    //监听“返回”键
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                        // The back key is consumed, and together with
                        // setCanceledOnTouchOutside(false) the user cannot dismiss the dialog
                        // while the download runs.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            //点击“返回”键的处理
                            return true;
                        }
                            return false;
                        }
                    }).create();
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);
                kjDownloadFileDialog.show();

                //加载完成后修改界面大小
                MyDensityUtil mdu = new MyDensityUtil();
                // The attributes are changed after show, once the dialog has a window. A screen
                // 1920 pixels high gives a dialog 960 pixels high.
                android.view.WindowManager.LayoutParams params = kjDownloadFileDialog.getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = mdu.getScreenHeight(this) * 1 / 2;//窗口高度为屏幕高度的1/2
                kjDownloadFileDialog.getWindow().setAttributes(params);
            }
        }
    }

    private void DownloadOneFile(int fileNo) {
        // The guard checks iCurrDownloadNo rather than fileNo. Every caller in this class passes
        // iCurrDownloadNo, so the two checks agree here.
        if (iCurrDownloadNo<arrListDownloadFile.size()) {
            // These extras set the source and destination for the service. user_mode 10 is echoed
            // back in its broadcasts, which is how the receiver recognises them.
            intentDownloadFile.putExtra("user_mode", Constants.FILE_DOWNLOAD_MODE_Pin_Yin_Search_HZ);//进入下载模式
            String strSource=arrListDownloadFile.get(fileNo).get("URLAddr").toString();
            String strDest=arrListDownloadFile.get(fileNo).get("LocalAddr").toString();
            intentDownloadFile.putExtra("in_file", strSource);
            intentDownloadFile.putExtra("out_file", strDest);
            intentDownloadFile.setClass(this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);	// 启动服务
        }
    }

    //<editor-fold desc="Info of Activity Control">
    //ItemListerner
    private AdapterView.OnItemClickListener itemclicklistener=new AdapterView.OnItemClickListener(){
        public void onItemClick(AdapterView<?> parentadapterview, View v, int position, long id){
            //通过GridView的tag获得点击的是哪个一级列表
            int py_no=parentadapterview.getTag().hashCode();

            // position is the record offset stored in LoadMyUI. It is passed on as PYPosition so
            // the next screen can read that record.
            int search_position = (int) listdata[py_no].get(position).get("position");

            //开始一个新的Activity
            Intent intent=new Intent();
            intent.putExtra("PYPosition", search_position);
            intent.setClass(HzSearchByPyActivity.this, HzSearchByPy2Activity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

        }
    };

    //ClickListerner
    private View.OnClickListener myClickListener=new View.OnClickListener(){
        public void onClick(View v){
            int rid=v.getId();//得到点击的ID值
            if (rid==R.id.actionbar_title_hz_search_by_py_esc) EscActivity();
            // Tapping a header keeps at most one section open. For example, with section 3 open,
            // tapping 5 collapses 3 and expands 5, and tapping 5 again collapses it and sets -1.
            if (rid==R.id.ll_list_title_py) {//列表事件
                int py_no=v.getTag().hashCode();
                if (oldSelectPyPos==-1) {//原来没有任何激活的，直接展开当前的
                    gvShowContent[py_no].setVisibility(View.VISIBLE);
                    tvtitle[py_no].setTextColor(Color.RED);
                    oldSelectPyPos=py_no;
                }else {
                    if (oldSelectPyPos==py_no) {//原来激活的是同一个
                        gvShowContent[oldSelectPyPos].setVisibility(View.GONE);
                        tvtitle[oldSelectPyPos].setTextColor(Color.BLACK);
                        oldSelectPyPos=-1;
                    }else {//激活的是不同的
                        gvShowContent[oldSelectPyPos].setVisibility(View.GONE);
                        tvtitle[oldSelectPyPos].setTextColor(Color.BLACK);
                        gvShowContent[py_no].setVisibility(View.VISIBLE);
                        tvtitle[py_no].setTextColor(Color.RED);
                        oldSelectPyPos=py_no;
                    }
                }
            }
        }
    };

    private void EscActivity() {
        //顯示返廻動畫
        finish();
        // The exit animation is applied right after finish so it replaces the default transition.
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy(){
        //卸载监听下载程序
        unregisterReceiver(receiverDownload);

        // The ad view is destroyed only when one was assigned to this field.
        if (nativeExpressADView!=null) {
            nativeExpressADView.destroy();
        }

        super.onDestroy();

    }
    //</editor-fold>

    //加载拼音到程序里面
    private int LoadMyUI(int mode) {
        LayoutInflater listViewInflater=LayoutInflater.from(this);
        LinearLayout ll_addgv=findViewById(R.id.ll_hz_search_by_py);

        if (mode==0) {
            // Mode 0 rebuilds the list from scratch. Any other mode appends after the existing
            // views.
            ll_addgv.removeAllViews();
        }

        int iPosPy=0;
        int iPosPy2=0;
        int iNumPy=0;
        int addViewNo=0;

        //得到所有的拼音字符串
        //读取拼音信息到拼音组中
        String myAllPyInfo[]=mypinyinclass.ReadPinyinString(0);

        for (int i=0;i<myAllPyInfo.length;i++) {
            //得到拼音位置和汉字数
            iPosPy=mypinyinclass.GetPinyinSearchPos(i);
            // Each record is 5 units long, so the count is the distance to the next syllable's
            // start divided by 5. For example, starts of 100 and 125 give 5 entries at 100, 105,
            // 110, 115 and 120.
            iNumPy=(mypinyinclass.GetPinyinSearchPos(i+1)-iPosPy)/5;

            //动态添加一级拼音控件列表
            View grid_item_py=listViewInflater.inflate(R.layout.item_list_title_hz_search_py,ll_addgv,false);
            // The tag i lets the shared click listener find the section, because addViewNo always
            // equals i in this loop.
            grid_item_py.setTag(i);//将i的值保存在控件的tag中备用
            grid_item_py.setOnClickListener(myClickListener);//列表标题点击事件,每个控件使用通用的点击事件
            //列表标题
            TextView tvitem_py_title=grid_item_py.findViewById(R.id.tv_list_title_py);//拼音标题
            tvitem_py_title.setText(myAllPyInfo[i]);
            // The title view is kept so the click listener can recolour it red when the section is
            // expanded and black when it is collapsed.
            tvtitle[addViewNo]=tvitem_py_title;//保存标题控件，展开时改变颜色

            //标题上还有汉字数量
            TextView tvitem_py_title_num=grid_item_py.findViewById(R.id.tv_list_title_py_num);
            tvitem_py_title_num.setText("共"+String.valueOf(iNumPy)+"个");
            //再将动态genContent加入到Content次级目录中去
            ll_addgv.addView(grid_item_py);

            //动态添加(二级列表)
            View grid_item=listViewInflater.inflate(R.layout.item_list_hz_search_by_py,ll_addgv,false);
            gvShowContent[addViewNo]=grid_item.findViewById(R.id.gv_hz_search_by_py_content);//得到 gvContent
            // Every grid starts collapsed, which matches the initial oldSelectPyPos of -1.
            gvShowContent[addViewNo].setVisibility(View.GONE);
            gvShowContent[addViewNo].setTag(i);//设置页数
            listdata[addViewNo]=new ArrayList<>();//重新分配空间
            listdata[addViewNo].clear();//清除以前全部的ArrayList内容

            for (int k=0;k<iNumPy;k++) {//准备数据源
                iPosPy2=iPosPy+k*5;
                // Unit 4 of each record is read as the text shown in the grid cell, and the record
                // start is stored as position for the item click.
                String py=mypinyinclass.ReadPy(iPosPy2+4, 1);//读分类的汉字
                HashMap<String,Object> add_item=new HashMap<>();
                add_item.put("py", py);
                add_item.put("position", iPosPy2);
                listdata[addViewNo].add(add_item);
            }
            //这里listdata就是gvContent的数据源
            // 使用ListAllSimpleAdapter
            ListAllSimpleAdapter myListAdapter=new ListAllSimpleAdapter(this,
                listdata[addViewNo],
                R.layout.item_hz_search_by_py,
                new String[] { "py" },
                new int[] {
                        R.id.tv_hz_search_by_py_py
                }    );

            //设置适配器
            gvShowContent[addViewNo].setAdapter(myListAdapter);
            gvShowContent[addViewNo].setOnItemClickListener(itemclicklistener);
            gvShowContent[addViewNo].setSelection(0);

            addViewNo++;//控件数目增加
            //再将动态genContent加入到Content次级目录中去
            ll_addgv.addView(grid_item);
        }
        return 0;
    }

    /**
     * The adapter only passes getView to SimpleAdapter, so cells are bound by the standard
     * key-to-view mapping.
     */
    private class ListAllSimpleAdapter extends SimpleAdapter {
        public ListAllSimpleAdapter(Context context,
                             List<? extends Map<String, ?>> data,
                             int resource, String[] from, int[] to)
        {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);

        }
    }

}
