/*
 * Shows a paged picture textbook in which rectangles on each page play recorded audio clips when
 * tapped, either one clip at a time or continuously through a unit. Page images and clip records
 * come from two library readers, base_lib_kb and base_lib_dd_kb, opened either on built-in data
 * held by Global or on a bundle file downloaded to the KeBei directory. onCreate registers three
 * receivers and calls InitInfo, whose result leads to exit, a queued download (MyDownloadReceiver
 * later calls myStart), or myStart directly. myStart builds the ViewPager, whose adapter renders
 * pages through DrawOnePage. DrawOnePage reads hotspots via GetOnePageDDInfo. Taps reach onClick,
 * which hit-tests and calls PlayPyMp3, and PlayPyMp3 extracts the clip to a temporary mp3 and
 * plays it; the page, unit and position fields tie these steps together.
 */
package com.alvonex.pinyinlearn.diandu;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.alvonex.pinyinlearn.mydb.DBMyBooks;
import com.alvonex.zuokufunc.BaseLibClass;
import com.alvonex.zuokufunc.LinkLibClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class DianDuActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "DianDuActivity";

    //todo regist receiver
    private MyReceiver receiver = null;
    /**
     * receiver stops playback on screen-change broadcasts; receiver1 redraws the live pages when
     * display settings change.
     */
    private MyReceiver1 receiver1 = null;

    //todo global
    Global global;

    //todo common info
    int DianDuFileMode = 0;     // 0=内置 1=在线

    //todo actionbar
    ImageView kjEsc,kjPlay,kjMulu,kjSetting;

    //todo 点读资源
    BaseLibClass base_lib_kb = new BaseLibClass();
    /**
     * base_lib_kb supplies book header data and one image per pager page; base_lib_dd_kb supplies
     * units, each holding clip records with page number, text, audio and box corners.
     */
    BaseLibClass base_lib_dd_kb = new BaseLibClass();

    /**
     * Pager index in focus; DrawOnePage highlights a box only on this page, and PlayPyMp3 moves it
     * when a clip lies on another page.
     */
    int iCurrKBPage = 0;
    /**
     * Page count returned by the adapter, read from the item count under the book's first path.
     */
    int iMaxKBPage = 0;
    /**
     * Pager index of the first page that clip records number from. A clip with 1-based page p sits
     * at pager index p - 1 + iStartKBPage. With a header start page of "3", iStartKBPage is 2, so
     * clip page "1" shows at index 2.
     */
    int iStartKBPage = 0;
    MyPagerAdapter mAdapter;
    ViewPager mPager;

    /**
     * Unit whose clips are loaded in OneUnitDDInfo; -1 means none, so the first GetOneUnitDDInfo
     * call always loads.
     */
    int iCurrUnit = -1;
    /**
     * Number of units, set by GetKBInfo.
     */
    int iMaxUnit = 0;
    /**
     * One map per unit for the contents dialog, keyed Num, Eng, Chi, StartPage (0-based),
     * StartPageStr (1-based text) and EndPage.
     */
    ArrayList<HashMap<String, Object>> AllKBInfo = new ArrayList<HashMap<String, Object>>();
    /**
     * Clips of iCurrUnit in record order, so each map's "Position" equals its list index;
     * continuous playback walks this list by that index.
     */
    ArrayList<HashMap<String, Object>> OneUnitDDInfo = new ArrayList<HashMap<String, Object>>();
    /**
     * Clips per pager index, rebuilt on every DrawOnePage; both this array and AllZoomImageView
     * hold 100 slots, so pager indexes must stay below 100.
     */
    ArrayList<HashMap<String, Object>>[] OnePageDDInfo = new ArrayList[100];
    /**
     * Views the adapter currently holds, indexed by pager position; a slot is null after
     * destroyItem.
     */
    ZoomImageView[] AllZoomImageView = new ZoomImageView[100];

    int iCurrVoicePlayMode = 0;         // 0=单音朗读模式  1=自动连读模式
    /**
     * Index into OnePageDDInfo[iCurrKBPage] of the box drawn highlighted; -1 highlights none.
     */
    int iCurrVoicePosition = -1;
    /**
     * Index within the current unit ("Position") of the clip playing or last played.
     */
    int iCurrVoiceRealPosition = 0;
    /**
     * Scratch file every clip is extracted to before playing; each play overwrites it.
     */
    String dd_mp3_name;
    /**
     * Non-null only between a successful prepare in PlayPyMp3 and the next ClosePyMp3.
     */
    MediaPlayer mp;
    /**
     * 1 when translation display is on; copied from Global at start and on setting broadcasts.
     */
    int iCurrShowTranslate = 1;
    /**
     * 1 draws red boxes around every hotspot; 0 draws only the highlighted one.
     */
    int iCurrShowDDBox = 1;

    TextView kjShowChi;

    //todo book根目录下的所有文件
    int iAllDownloadNum = 0;
    /**
     * Index in arrListDownloadFile of the entry now downloading; MyDownloadReceiver advances it.
     */
    int iCurrDownloadNo = 0;
    /**
     * Download queue; each map has FileMode, Position, URLAddr, LocalAddr and HaveDownload (1 when
     * the local file is already there).
     */
    ArrayList<HashMap<String, Object>> arrListDownloadFile = new ArrayList<HashMap<String, Object>>();
    MyDownloadReceiver receiverDownload = null;
    /**
     * One intent is reused for every start and stop of the download service, so stopService
     * addresses the service startService launched.
     */
    final Intent intentDownloadFile = new Intent();
    AlertDialog kjDownloadFileDialog;
    View kjViewDownloadFile;
    /**
     * Progress bar in the download dialog, fed values from 0.0 to 1.0.
     */
    NumProgressView kjDownloadFileProgress;

    //todo 文件操作
    FileSystemClass fsLib = new FileSystemClass();
    /**
     * Set only in online mode (DianDuFileMode 1) by InitInfo and used by InitKJ to open the
     * bundle.
     */
    String UrlBookName,LocalBookName;
    LinkLibClass linklib = new LinkLibClass();
    LinkLibClass.struLinkLibContentInfo linkinfo_py_book = new LinkLibClass.struLinkLibContentInfo();
    /**
     * linklib reads the opened bundle; sub-library 0 holds the book and sub-library 1 the clip
     * data.
     */
    LinkLibClass.struLinkLibContentInfo linkinfo_py_dd = new LinkLibClass.struLinkLibContentInfo();
    /**
     * Progress row named "py_book"; its iStartPage is rewritten on each page selection so the book
     * reopens where it was left.
     */
    DBMyBooks.MyBooksTable tb;

    //todo 添加广告相关内容
    UnifiedBannerView Tencent_bv;
    ViewGroup myBannerView;
    /**
     * Interstitial ad object, replaced on each load and destroyed in onDestroy.
     */
    UnifiedInterstitialAD iad;
    /**
     * Counter checked by Tencent_ShowIntersitialAD; an ad shows when it reaches a multiple of 5.
     */
    int iLearnNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_du);

        // The application object is the shared Global holding settings, database access and file
        // helpers.
        global = (Global)getApplicationContext();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_dian_du);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            kjEsc = findViewById(R.id.actionbar_title_dian_du_esc);
            kjEsc.setOnClickListener(this);
            kjPlay = findViewById(R.id.actionbar_title_dian_du_play);
            kjPlay.setOnClickListener(this);
            kjMulu = findViewById(R.id.actionbar_title_dian_du_mulu);
            kjMulu.setOnClickListener(this);
        }

        // Receivers are registered before InitInfo so a download started from here can report
        // back; all three are unregistered in onDestroy.
        receiver = new MyReceiver();
        IntentFilter filter =  new IntentFilter();
        filter.addAction("com.alvonex.pinyinlearn.mainpageactivity");
        registerReceiver(receiver , filter);

        receiver1 = new MyReceiver1();
        IntentFilter filter1 =  new IntentFilter();
        filter1.addAction("com.alvonex.pinyinlearn.global");
        registerReceiver(receiver1 , filter1);

        receiverDownload = new MyDownloadReceiver();
        IntentFilter filterDownload =  new IntentFilter();
        filterDownload.addAction("com.alvonex.pinyinlearn.downloadfileservice");
        registerReceiver(receiverDownload , filterDownload);

        // InitInfo returns 0 to start now, 1 when offline without a usable local copy, and 2 when
        // a download is queued; in the 2 case myStart runs from MyDownloadReceiver once the queue
        // finishes.
        int iInitInfoResult = InitInfo();
        if(iInitInfoResult == 1){
            NoNetExit();
        }
        else{
            if(iInitInfoResult == 2){
                StartDownloadFile();
            }
            else{
                myStart();
            }
        }
    }

    private void myStart(){
        // InitKJ must run before the adapter is set, because getCount reads iMaxKBPage and the
        // restored iCurrKBPage comes from the progress row.
        InitKJ();

        mPager = findViewById(R.id.vp_dian_du);
        mAdapter = new MyPagerAdapter();
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(iCurrKBPage, false);
        // Keeps only the neighbours of the current page alive, which matches the three pages
        // MyReceiver1 redraws.
        mPager.setOffscreenPageLimit(1);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Saves the selected page as progress; each selection also counts toward the
                // interstitial ad.
                if (tb != null) {
                    tb.iStartPage = mPager.getCurrentItem();
                    global.books_dao.UpdateData(tb);
                }
                Tencent_ShowIntersitialAD();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        //广告相关内容
        myBannerView = findViewById(R.id.banner_dian_du);
        // Shows a banner in the layout container and preloads an interstitial so it is ready by
        // the fifth count.
        global.Tencent_ShowBanner2AD(this, myBannerView, Tencent_bv, 0);
        Tencent_LoadIntersitialAD(0);          // 插页
    }

    /**
     * Decides how the book data becomes available. Built-in mode only ensures the KeBei scratch
     * directory exists. Online mode with network compares the cloud version line with the local
     * version.txt: a different or unreadable version, or a missing bundle, wipes the directory and
     * queues a fresh download. Offline online mode can only proceed if the directory and bundle
     * already exist.
     */
    private int InitInfo(){
        int iResult = 0;

        if(DianDuFileMode == 0){
            if (!global.fileIsExists("/data/data/com.alvonex.pinyinlearn/KeBei")) {
                global.fileMkDir("/data/data/com.alvonex.pinyinlearn/KeBei");
            }
        }
        else{
            //todo 判断在线下载或者直接使用离线的电子点读本
            UrlBookName = "http://downloads.example/uploads/pinyinlearn/kebeidiandu/py_kebei.bin";
            LocalBookName = "/data/data/com.alvonex.pinyinlearn/KeBei/py_kebei.bin";

            boolean bNeedLoadDataFile = false;
            boolean bHaveNet = global.isNetworkAvailable(this);
            if (bHaveNet) {
                //todo 判断版本号，如果不一样，需要重新下载
                if (global.fileIsExists("/data/data/com.alvonex.pinyinlearn/KeBei/version.txt")) {
                    String strCloudVer = global.RealUrlLineContent("http://downloads.example/uploads/pinyinlearn/kebeidiandu/version.txt",0);
                    String strLocalVer = global.RealLocalLineContent("/data/data/com.alvonex.pinyinlearn/KeBei/version.txt",0);
                    if (strLocalVer != null) {
                        // For example local "2" against cloud "3" deletes KeBei, so the stale
                        // bundle and scratch images go with it.
                        if (!strLocalVer.equals(strCloudVer)) {
                            global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/KeBei");
                            bNeedLoadDataFile = true;
                        } else {
                            if (!global.fileIsExists(LocalBookName)) {
                                global.deleteDirectory("/data/data/com.alvonex.pinyinlearn/KeBei");
                                bNeedLoadDataFile = true;
                            }
                        }
                    } else {
                        bNeedLoadDataFile = true;
                    }
                } else {
                    bNeedLoadDataFile = true;
                }

                if (bNeedLoadDataFile) {
                    // The directory is recreated first because the version file is written into it
                    // before the bundle is queued.
                    global.fileMkDir("/data/data/com.alvonex.pinyinlearn/KeBei");
                    global.DownloadUrlFile("http://downloads.example/uploads/pinyinlearn/kebeidiandu/version.txt", "/data/data/com.alvonex.pinyinlearn/KeBei/version.txt");

                    //todo 准备下载文件队列
                    iAllDownloadNum = 0;
                    arrListDownloadFile.clear();

                    HashMap<String, Object> hashmap;
                    hashmap = new HashMap<String, Object>();
                    hashmap.put("FileMode", 0);
                    hashmap.put("Position", 0);      // 0=not use
                    hashmap.put("URLAddr", UrlBookName);
                    // An entry already present is marked done so StartDownloadFile and the
                    // receiver skip over it.
                    if (global.fileIsExists(LocalBookName)) {
                        hashmap.put("HaveDownload", 1);
                    } else {
                        hashmap.put("HaveDownload", 0);
                    }
                    hashmap.put("LocalAddr", LocalBookName);
                    arrListDownloadFile.add(hashmap);
                    iAllDownloadNum++;

                    iResult = 2;
                }
            } else {
                // Without network either a missing directory or a missing bundle makes the result
                // 1, which leads to the exit dialog.
                if (!global.fileIsExists("/data/data/com.alvonex.pinyinlearn/KeBei") || (!global.fileIsExists(LocalBookName))) {
                    iResult = 1;
                }
            }
        }

        return iResult;
    }

    /**
     * Opens both readers, then reads the header start page, the page count, saved progress and
     * unit list. If the bundle cannot be opened, it only shows a toast.
     */
    private void InitKJ(){
        int ik;
        boolean bOpenOK = false;

        if(DianDuFileMode == 0){
            // Built-in mode reuses the file handles and offsets already held by Global instead of
            // opening a file.
            base_lib_kb.Open(global.mypinyin.linkinfo_py_book.fp,global.mypinyin.linkinfo_py_book.Addr);
            base_lib_dd_kb.Open(global.mypinyin.linkinfo_py_dd.fp,global.mypinyin.linkinfo_py_dd.Addr);
            bOpenOK = true;
        }
        else{
            // A result of 0 is treated as success; only then are the two sub-libraries located
            // inside the bundle.
            int iErr = fsLib.fs_open(LocalBookName,0);
            if(iErr == 0){
                bOpenOK = true;

                linklib.Open(fsLib,0);
                linkinfo_py_book = linklib.GetSubLibAddr(0);
                base_lib_kb.Open(linkinfo_py_book.fp,linkinfo_py_book.Addr);
                linkinfo_py_dd = linklib.GetSubLibAddr(1);
                base_lib_dd_kb.Open(linkinfo_py_dd.fp,linkinfo_py_dd.Addr);
            }
            else{
                bOpenOK = false;
            }
        }

        if(bOpenOK) {
            iCurrShowTranslate = global.iShowTranslate;
            iCurrShowDDBox = global.iShowDDBox;

            dd_mp3_name = "/data/data/com.alvonex.pinyinlearn/KeBei/dd.mp3";

            //todo 读取全局信息部分
            base_lib_kb.GoRoot();
            // Root item 0 holds the book header; field 2 is the 1-based start page. A value of "5"
            // gives iStartKBPage 4, and a non-numeric value throws NumberFormatException.
            ik = base_lib_kb.GetData(0);
            base_lib_kb.ReadContentEx(ik,0);
            String strStartPage = base_lib_kb.ReadContentEx(ik,2);
            iStartKBPage = Integer.parseInt(strStartPage) - 1;
            // Moving into path 0 lists one item per page, so the item count becomes the pager's
            // page count.
            base_lib_kb.GoNextPath(0);
            iMaxKBPage = base_lib_kb.GetMaxItem();

            //todo 处理进度相关信息
            tb = global.books_dao.QueryOneData("py_book");
            if (tb == null) {
                tb = new DBMyBooks.MyBooksTable();
                tb.strBooksName = "py_book";
                tb.iStartPage = 0;
                tb.iAllPage = iMaxKBPage;
                tb.iAllWordsNum = 0;
                tb.iLearnWordsNum = 0;
                tb.iFavoritesNum = 0;
                global.books_dao.InsertDate(tb);
            } else {
                iCurrKBPage = tb.iStartPage;
            }

            //todo 所有的单元信息
            GetKBInfo();

            kjShowChi = findViewById(R.id.tv_chi_display);
            kjShowChi.setVisibility(View.GONE);
        }
        else{
            Toast.makeText(this, getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches action bar buttons and taps on page views; every ZoomImageView shares this
        // listener.
        if(v==kjEsc){
            EscActivity();
        }else if(v==kjSetting){
        }
        else if(v==kjPlay){
            // The play button toggles continuous mode: pressing it while continuous stops
            // playback, otherwise it starts from the first clip on the current page if that page
            // has any.
            if(iCurrVoicePlayMode == 1){
                iCurrVoicePlayMode = 0;
                kjPlay.setBackgroundResource(R.drawable.selector_title_music_play);

                ClosePyMp3();
            }
            else if(OnePageDDInfo[mPager.getCurrentItem()].size() > 0){
                iCurrKBPage = mPager.getCurrentItem();
                iCurrVoicePlayMode = 1;
                // Values are stored as boxed Integer, whose hashCode is the int value itself, so
                // .hashCode() here and throughout reads the stored number.
                iCurrVoiceRealPosition = OnePageDDInfo[iCurrKBPage].get(0).get("Position").hashCode();
                // Loading the whole unit lets the completion listener keep going past the end of
                // this page into later pages of the same unit.
                GetOneUnitDDInfo(OnePageDDInfo[iCurrKBPage].get(0).get("Unit").hashCode());
                PlayPyMp3(0);

                kjPlay.setBackgroundResource(R.drawable.selector_title_music_stop);
            }
        }else if(v==kjMulu){
            // Builds a contents list from AllKBInfo in a dialog three quarters of the screen high;
            // choosing a row jumps to that unit's first page.
            View dialog_view = LayoutInflater.from(this).inflate(R.layout.item_list_contents, null);
            final ListView kjShow = dialog_view.findViewById(R.id.lv_show_contents);
            kjShow.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            SimpleAdapter adapter = new SimpleAdapter(this, AllKBInfo,
                    R.layout.item_list_contents_one,
                    new String[]{"Num","Eng","Chi","StartPageStr"},
                    new int[]{R.id.tv_list_contents_num,R.id.tv_list_contents_eng,
                            R.id.tv_list_contents_chi,R.id.tv_list_contents_page});
            kjShow.setAdapter(adapter);

            TextView kjTitle = new TextView(DianDuActivity.this);
            kjTitle.setText(R.string.str_contents);
            kjTitle.setPadding(20, 30, 20, 20);
            kjTitle.setGravity(Gravity.CENTER);//局中
            kjTitle.setTextSize(32);
            kjTitle.setTextColor(Color.MAGENTA);

            final AlertDialog kjPhotoPictureDialog = new AlertDialog.Builder(DianDuActivity.this)
                    .setCustomTitle(kjTitle)
                    .setView(dialog_view)
                    .setNegativeButton(R.string.str_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            })
                    .create();
            kjPhotoPictureDialog.setCanceledOnTouchOutside(false);      // point out no cancel
            kjPhotoPictureDialog.show();
            MyDensityUtil util = new MyDensityUtil();
            WindowManager.LayoutParams params = kjPhotoPictureDialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            int iScreenHeight = util.getScreenHeight(DianDuActivity.this);
            // For a 1920-pixel screen the dialog height is 1920 * 3 / 4 = 1440.
            params.height = iScreenHeight * 3 / 4;
            kjPhotoPictureDialog.getWindow().setAttributes(params);
            Button button = kjPhotoPictureDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if(button !=null) {
                button.setTextColor(getResources().getColor(R.color.my_color_cyan));
            }

            kjShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // StartPage is 0-based in clip numbering, so adding iStartKBPage gives the
                    // pager index; unit start page 1 with iStartKBPage 2 jumps to index 2.
                    mPager.setCurrentItem(AllKBInfo.get(position).get("StartPage").hashCode() + iStartKBPage, false);
                    kjPhotoPictureDialog.cancel();
                }
            });
        }
        else if(v instanceof ZoomImageView){
            // Neighbour pages also carry this listener, so only a tap on the page in focus is
            // handled.
            iCurrKBPage = mPager.getCurrentItem();
            if(v == AllZoomImageView[iCurrKBPage]){
                int iTouchCurrX,iTouchCurrY;
                float[] f_position ;
                float[] d_position;
                float x1,y1,x2,y2,d_x,d_y;
                float[] calculate_position;
                // Last touch position recorded by the view, in view coordinates.
                iTouchCurrX = AllZoomImageView[iCurrKBPage].GetCurrX();
                iTouchCurrY = AllZoomImageView[iCurrKBPage].GetCurrY();

                int iNum = OnePageDDInfo[iCurrKBPage].size();
                int iClickPos = -1;
                for (int i = 0; i < iNum; i++) {      // 计算每一个命中点
                    f_position = new float[4];
                    f_position[0] = OnePageDDInfo[iCurrKBPage].get(i).get("x1").hashCode();
                    f_position[1] = OnePageDDInfo[iCurrKBPage].get(i).get("y1").hashCode();
                    f_position[2] = OnePageDDInfo[iCurrKBPage].get(i).get("x2").hashCode();
                    f_position[3] = OnePageDDInfo[iCurrKBPage].get(i).get("y2").hashCode();

                    // 算出正确的坐标carry out zoom
                    calculate_position = AllZoomImageView[iCurrKBPage].GetMatrixPoints(f_position);
                    x1 = calculate_position[0];
                    x2 = calculate_position[2];
                    y1 = calculate_position[1];
                    y2 = calculate_position[3];

                    d_position = new float[2];
                    d_position[0] = iTouchCurrX;
                    d_position[1] = iTouchCurrY;
                    d_x = d_position[0];
                    d_y = d_position[1];

                    // The first box containing the touch wins, so overlapping boxes resolve to the
                    // earlier record on the page.
                    if (d_x >= x1 && d_x <= x2 && d_y >= y1 && d_y <= y2) {
                        iClickPos = i;
                        break;
                    }
                }

                if (iClickPos != -1) {
                    iCurrVoicePosition = iClickPos;
                    GetOneUnitDDInfo(OnePageDDInfo[iCurrKBPage].get(iCurrVoicePosition).get("Unit").hashCode());
                    int iRealPos = OnePageDDInfo[iCurrKBPage].get(iCurrVoicePosition).get("Position").hashCode();

                    // In single mode a second tap on the clip still playing stops it and clears
                    // the highlight; mp is non-null only while a clip plays, because completion
                    // closes it.
                    if ((iCurrVoicePlayMode == 0) && (iRealPos == iCurrVoiceRealPosition) && (mp != null)) {
                        ClosePyMp3();
                        iCurrVoicePosition = -1;
                        DrawOnePage(iCurrKBPage);
                        return;
                    }

                    iCurrVoiceRealPosition = iRealPos;
                    PlayPyMp3(0);
                }
            }
        }
    }

    //******************************************************************************************************
    private void LoadOneMp3(int i){
        base_lib_dd_kb.GoRoot();
        base_lib_dd_kb.GoNextPath(0);
        base_lib_dd_kb.GoNextPath(iCurrUnit);
        base_lib_dd_kb.ReadContentToFileByPosition(iCurrVoiceRealPosition,1,dd_mp3_name);
    }

    /**
     * Stops any clip, turns to the clip's page if needed, redraws with the new highlight, extracts
     * the audio, then prepares and starts a fresh MediaPlayer. Any exception releases the player
     * and returns without starting it. Requires OneUnitDDInfo to hold the clip at
     * iCurrVoiceRealPosition.
     */
    private void PlayPyMp3(int i){
        ClosePyMp3();

        try {
            // The record's 0-based page plus iStartKBPage is its pager index; in continuous mode
            // this scrolls forward as clips cross page boundaries.
            int iTempPage = OneUnitDDInfo.get(iCurrVoiceRealPosition).get("Page").hashCode() + iStartKBPage;
            if(iTempPage != iCurrKBPage) {
                iCurrKBPage = iTempPage;
                mPager.setCurrentItem(iCurrKBPage,true);
            }

            if(iCurrShowTranslate == 1) {
                kjShowChi.setVisibility(View.GONE);
            }

            // Converts the unit position to the index in the page list so DrawOnePage highlights
            // the right box; if no match is found it falls back to 0.
            iCurrVoicePosition = GetVoicePosition(iCurrVoiceRealPosition);
            DrawOnePage(iCurrKBPage);
            LoadOneMp3(iCurrVoicePosition);
            // Sets the extracted file's mode to 777 through a shell command and waits for it
            // before the player opens the file.
            Process chmod = java.lang.Runtime.getRuntime().exec(new String[]{"chmod", "777", dd_mp3_name});
            chmod.waitFor();
            chmod.destroy();
            mp = new MediaPlayer();
            mp.reset();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(dd_mp3_name);
            mp.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ClosePyMp3();
            return;
        } catch (SecurityException e) {
            e.printStackTrace();
            ClosePyMp3();
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ClosePyMp3();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            ClosePyMp3();
            return;
        } catch (InterruptedException e) {
            e.printStackTrace();
            ClosePyMp3();
            return;
        }
        // In continuous mode each finished clip advances to the next unit position. Past the last
        // one, the mode returns to single and iLearnNum is set to 4, so the increment in
        // Tencent_ShowIntersitialAD reaches 5 and shows an ad.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                ClosePyMp3();

                if(iCurrVoicePlayMode == 1){
                    iCurrVoiceRealPosition++;
                    if(iCurrVoiceRealPosition < OneUnitDDInfo.size()){
                        DianDuActivity.this.PlayPyMp3(0);
                    }
                    else{
                        iCurrVoicePlayMode = 0;
                        kjPlay.setBackgroundResource(R.drawable.selector_title_music_play);
                        ClosePyMp3();

                        iLearnNum = 4;
                        Tencent_ShowIntersitialAD();
                    }
                }
            }
        });
        // On a playback error the player is released.
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                ClosePyMp3();
                return false;
            }
        });
        mp.start();
    }
    /**
     * Hides the translation text and, when a player exists, stops, releases and clears it, so
     * callers may invoke it whether or not a clip is playing.
     */
    private void ClosePyMp3(){
        kjShowChi.setVisibility(View.GONE);
        if(mp != null){
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    //******************************************************************************************************
    private class MyPagerAdapter extends PagerAdapter {
        public MyPagerAdapter(){
        }

        @Override
        public int getCount() {
            return iMaxKBPage;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object handed to the pager is the view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(AllZoomImageView[position]);
            AllZoomImageView[position] = null;             //释放过去位置的bitmap，减少内存占用
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DrawOnePage(position);
            container.addView(AllZoomImageView[position]);
            return AllZoomImageView[position];
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved; the page position comes back from the progress row instead.
            return null;
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * Rebuilds the page's hotspot list and extracts field 1 of the page's item as the image to
     * kbpic<page>.jpg. It decodes the image, copies it onto a new ARGB_8888 bitmap that a Canvas
     * can draw on, then strokes each box. Finally it creates the view if needed and sets the
     * bitmap.
     */
    private void DrawOnePage(int iPage){

        GetOnePageDDInfo(iPage);
        ZoomImageView zoom = AllZoomImageView[iPage];
        String strTempPicName = "/data/data/com.alvonex.pinyinlearn/KeBei/kbpic" + iPage + ".jpg";
        base_lib_kb.ReadContentToFileByPosition(iPage,1,strTempPicName);

        Bitmap bmp = BitmapFactory.decodeFile(strTempPicName);
        Bitmap b_mp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b_mp);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        paint.setStrokeWidth(2);     //定义直线宽度
        paint.setStyle(Paint.Style.STROKE);     //定义画笔风格
        paint.setAntiAlias(true);   //消除抖动
        paint.setColor(Color.RED); //画笔选择红色
        canvas.drawBitmap(bmp, matrix, paint);     //画布上绘出一张拷贝的bitmap

        int iMaxItem = OnePageDDInfo[iPage].size();
        for (int i = 0; i < iMaxItem; i++) {
            int x1 = OnePageDDInfo[iPage].get(i).get("x1").hashCode();
            int y1 = OnePageDDInfo[iPage].get(i).get("y1").hashCode();
            int x2 = OnePageDDInfo[iPage].get(i).get("x2").hashCode();
            int y2 = OnePageDDInfo[iPage].get(i).get("y2").hashCode();
            RectF rect = new RectF(x1, y1, x2, y2);

            // The playing clip's box is drawn yellow, 6 pixels wide, only on the page in focus;
            // other boxes are red and 2 pixels wide, and appear only while box display is 1.
            if((iCurrVoicePosition == i) && (iCurrKBPage == iPage)){
                paint.setStrokeWidth(6);     //定义直线宽度
                paint.setColor(Color.YELLOW);
                canvas.drawRoundRect(rect,4,4,paint);     //绘出一个带圆角的矩形，参数2,3是x,y方向圆角弧度
            }
            else if(iCurrShowDDBox == 1) {
                paint.setStrokeWidth(2);     //定义直线宽度
                paint.setColor(Color.RED);
                canvas.drawRoundRect(rect,4,4,paint);
            }
        }
        // The view is created lazily and then reused, so a redraw just swaps the bitmap;
        // instantiateItem relies on this slot being filled.
        if(AllZoomImageView[iPage] == null){
            AllZoomImageView[iPage] = new ZoomImageView(this);
            AllZoomImageView[iPage].setOnClickListener(this);
        }
        AllZoomImageView[iPage].setImageBitmap(b_mp);    //修改后，显示在屏幕上图像
    }

    private void LoadOnePagePic(int i){
        String strTempPicName = "/data/data/com.alvonex.pinyinlearn/KeBei/kbpic" + i + ".jpg";
        base_lib_kb.ReadContentToFileByPosition(0,1,strTempPicName);
    }

    /**
     * Fills AllKBInfo from the unit list. Field 0's first character becomes Num and the rest
     * becomes Eng, with '+' turned into line breaks. Field 2 is the Chinese title, and fields 4
     * and 5 are the 1-based start and end pages, stored 0-based.
     */
    private void GetKBInfo(){
        int ik;
        HashMap<String, Object> hashmap;

        AllKBInfo.clear();
        base_lib_dd_kb.GoRoot();
        base_lib_dd_kb.GoNextPath(0);
        iMaxUnit = base_lib_dd_kb.GetMaxItem();
        for (int i = 0; i < iMaxUnit; i++) {
            ik = base_lib_dd_kb.GetData(i);

            String strTemp = base_lib_dd_kb.ReadContentEx(ik,0);
            // Field 0 must have at least one character; "3Hello+World" gives Num "3" and Eng
            // "Hello\nWorld".
            String strNum = strTemp.substring(0,1);
            strTemp = strTemp.replaceAll("\\+","\n");
            String strEng = strTemp.substring(1);
            String strChi = base_lib_dd_kb.ReadContentEx(ik,2);
            String strStartPage = base_lib_dd_kb.ReadContentEx(ik,4);
            int iStartPage = Integer.parseInt(strStartPage) - 1;
            String strEndPage = base_lib_dd_kb.ReadContentEx(ik,5);
            int iEndPage = Integer.parseInt(strEndPage) - 1;

            hashmap = new HashMap<String, Object>();
            hashmap.put("Num",strNum);
            hashmap.put("Eng",strEng);
            hashmap.put("Chi",strChi);
            hashmap.put("StartPage",iStartPage);
            hashmap.put("StartPageStr",""+(iStartPage+1));
            hashmap.put("EndPage",iEndPage);

            AllKBInfo.add(hashmap);
        }
    }

    /**
     * Loads every clip record of a unit into OneUnitDDInfo, and does nothing if that unit is
     * already loaded. Each record uses field 0 (English), 2 (Chinese), 3 (1-based page) and 8 to
     * 11 (box corners x1, y1, x2, y2); a non-numeric page or corner throws NumberFormatException.
     */
    private void GetOneUnitDDInfo(int iUnit){
        if(iCurrUnit == iUnit){
            return;
        }

        if(iCurrUnit >= iMaxUnit){
            return;
        }

        iCurrUnit = iUnit;
        OneUnitDDInfo.clear();
        base_lib_dd_kb.GoRoot();
        base_lib_dd_kb.GoNextPath(0);
        base_lib_dd_kb.GoNextPath(iCurrUnit);
        int iMaxItem = base_lib_dd_kb.GetMaxItem();
        for (int j = 0; j < iMaxItem; j++) {
            int ik = base_lib_dd_kb.GetData(j);
            String strEng = base_lib_dd_kb.ReadContentEx(ik,0);
            String strChi = base_lib_dd_kb.ReadContentEx(ik,2);
            String strPage = base_lib_dd_kb.ReadContentEx(ik,3);
            int iPage = Integer.parseInt(strPage) - 1;

            String strX = base_lib_dd_kb.ReadContentEx(ik,8);
            String strY = base_lib_dd_kb.ReadContentEx(ik,9);
            String strX2 = base_lib_dd_kb.ReadContentEx(ik,10);
            String strY2 = base_lib_dd_kb.ReadContentEx(ik,11);
            int x1 = Integer.parseInt(strX);
            int y1 = Integer.parseInt(strY);
            int x2 = Integer.parseInt(strX2);
            int	y2 = Integer.parseInt(strY2);

            HashMap<String, Object> hashmap = new HashMap<String, Object>();
            hashmap.put("Eng",strEng);
            hashmap.put("Chi",strChi);
            hashmap.put("Page",iPage);
            hashmap.put("Unit",iCurrUnit);
            // Position is the record index j, which keeps it equal to the list index PlayPyMp3 and
            // the completion listener use.
            hashmap.put("Position",j);
            hashmap.put("x1", x1);
            hashmap.put("y1", y1);
            hashmap.put("x2", x2);
            hashmap.put("y2", y2);

            OneUnitDDInfo.add(hashmap);
        }
    }

    /**
     * Collects every clip whose page matches iPage by scanning all units on each call, so the cost
     * grows with the total number of clips. Pages before iStartKBPage get an empty list.
     */
    private void GetOnePageDDInfo(int iPage){
        if(OnePageDDInfo[iPage] == null){
            OnePageDDInfo[iPage] = new ArrayList<HashMap<String, Object>>();
        }
        OnePageDDInfo[iPage].clear();

        if(iPage < iStartKBPage){
            return;
        }

        // Example: with iStartKBPage 2, pager page 5 becomes clip page 3, matching records whose
        // page field reads "4".
        int iPageNo = iPage - iStartKBPage;

        String strEng,strChi;
        int j;
        int iMaxItem_unit,ik;
        int x1,y1,x2,y2;
        String strX,strY,strX2,strY2;
        HashMap<String, Object> hashmap;
        String strPage;
        base_lib_dd_kb.GoRoot();
        base_lib_dd_kb.GoNextPath(0);
        iMaxItem_unit = base_lib_dd_kb.GetMaxItem();
        for(int k  = 0; k < iMaxItem_unit ; k++) {
            // Descending into unit k and stepping back with GoPrePath after its records keeps the
            // reader at the unit list for the next k.
            base_lib_dd_kb.GoNextPath(k);
            int iMaxItem = base_lib_dd_kb.GetMaxItem();
            for (j = 0; j < iMaxItem; j++) {
                ik = base_lib_dd_kb.GetData(j);
                strPage = base_lib_dd_kb.ReadContentEx(ik,3);
                // Records with no page field are skipped rather than parsed.
                if(strPage != null) {
                    int iPage_real = Integer.parseInt(strPage) - 1;

                    if (iPage_real == iPageNo) {
                        strEng = base_lib_dd_kb.ReadContentEx(ik,0);
                        strChi = base_lib_dd_kb.ReadContentEx(ik,2);

                        strX = base_lib_dd_kb.ReadContentEx(ik,8);
                        strY = base_lib_dd_kb.ReadContentEx(ik,9);
                        strX2 = base_lib_dd_kb.ReadContentEx(ik,10);
                        strY2 = base_lib_dd_kb.ReadContentEx(ik,11);
                        x1 = Integer.parseInt(strX);
                        y1 = Integer.parseInt(strY);
                        x2 = Integer.parseInt(strX2);
                        y2 = Integer.parseInt(strY2);

                        hashmap = new HashMap<String, Object>();
                        hashmap.put("Eng",strEng);
                        hashmap.put("Chi",strChi);
                        hashmap.put("Page",iPage_real);
                        hashmap.put("Unit",k);
                        hashmap.put("Position",j);
                        hashmap.put("x1", x1);
                        hashmap.put("y1", y1);
                        hashmap.put("x2", x2);
                        hashmap.put("y2", y2);

                        OnePageDDInfo[iPage].add(hashmap);
                    }
                }
            }
            base_lib_dd_kb.GoPrePath();
        }
    }

    /**
     * Linear search of the current page's clips for a matching Position; returns 0 when nothing
     * matches, which highlights the first box.
     */
    private int GetVoicePosition(int iRealPos){
        int iRetPos = 0;
        int iMaxItem = OnePageDDInfo[iCurrKBPage].size();
        for(int i=0;i<iMaxItem;i++){
            if(OnePageDDInfo[iCurrKBPage].get(i).get("Position").hashCode() == iRealPos){
                iRetPos = i;
                break;
            }
        }
        return iRetPos;
    }

    //todo 切换全屏接收器
    public class MyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any CurrScreen value other than 1 stops playback and resets the play button.
            int iMode = intent.getExtras().getInt("CurrScreen");
            if(iMode != 1){
                if(iCurrVoicePlayMode == 1){
                    iCurrVoicePlayMode = 0;
                    kjPlay.setBackgroundResource(R.drawable.selector_title_music_play);
                }
                ClosePyMp3();
            }
        }
    }

    public class MyReceiver1 extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A setting value of 1 reloads the translation and box flags, then redraws the current
            // page and its existing neighbours, the same pages the pager keeps alive.
            int iMode = intent.getExtras().getInt("setting");
            if(iMode == 1){
                iCurrShowTranslate = global.iShowTranslate;
                iCurrShowDDBox = global.iShowDDBox;

                int iTempPage = mPager.getCurrentItem();
                DrawOnePage(iTempPage);

                if(iTempPage > 0){
                    DrawOnePage(iTempPage-1);
                }

                iTempPage++;
                if(iTempPage < iMaxKBPage){
                    DrawOnePage(iTempPage);
                }
            }
        }
    }

    public class MyDownloadReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            int iMode;
            Bundle extras = intent.getExtras();

            // Broadcasts from the download service are shared, so only those tagged with this
            // screen's mode are handled.
            iMode = extras.getInt("user_mode");
            if(iMode != Constants.FILE_DOWNLOAD_MODE_Pin_Yin_Ke_Bei_Dian_Du_main){
                return;
            }

            iMode = extras.getInt("mode");
            switch(iMode){
                // Mode 4 means the current file finished. It marks the entry done, stops the
                // service and starts the next entry not yet downloaded. When none is left, it
                // closes the dialog and starts the book.
                case 4:
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload",1);
                    if(global.isServiceRunning(DianDuActivity.this,DownloadFileService.class.getName())){
                        stopService(intentDownloadFile);
                    }

                    iCurrDownloadNo++;
                    while(iCurrDownloadNo < arrListDownloadFile.size()){
                        if(arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0){
                            DownloadOneFile(iCurrDownloadNo);
                            break;
                        }
                        else{
                            iCurrDownloadNo++;
                        }
                    }
                    if(iCurrDownloadNo >= arrListDownloadFile.size()){
                        kjDownloadFileDialog.dismiss();
                        myStart();

                        kjDownloadFileProgress.setProgress(1.0f);
                    }
                    break;
                // Mode 5 is a download failure: it shows the entry index in a toast and leaves the
                // screen.
                case 5:
                    Toast.makeText(DianDuActivity.this, "下载错误 = "+iCurrDownloadNo, Toast.LENGTH_SHORT).show();

                    EscActivity();
                    break;
                // Mode 6 carries a progress fraction for the bar.
                case 6:
                    float progress = extras.getFloat("progress");

                    kjDownloadFileProgress.setProgress(progress);
                    break;
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so its exit button is the only way out.
     */
    private void NoNetExit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.str_not_net);
        builder.setIcon(R.drawable.setting_tishi);
        builder.setNeutralButton(R.string.str_exit, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EscActivity();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Finds the first entry not yet downloaded, starts it and shows a dialog that ignores the back
     * key and outside touches until MyDownloadReceiver dismisses it.
     */
    private void StartDownloadFile(){
        iCurrDownloadNo = 0;
        while(iCurrDownloadNo < arrListDownloadFile.size()){
            if(arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0){
                break;
            }
            else{
                iCurrDownloadNo++;
            }
        }

        if(iCurrDownloadNo < arrListDownloadFile.size()){
            if(!global.isNetworkAvailable(this)){
                NoNetExit();
            }
            else {
                DownloadOneFile(iCurrDownloadNo);
                kjViewDownloadFile = LayoutInflater.from(this).inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0.0f);
                TextView kjTitle = new TextView(this);
                kjTitle.setText(R.string.str_download_learn);
                kjTitle.setPadding(20, 30, 20, 20);
                kjTitle.setGravity(Gravity.CENTER);//居中
                kjTitle.setTextSize(32);
                kjTitle.setTextColor(Color.MAGENTA);

                kjDownloadFileDialog = new AlertDialog.Builder(this)
                        .setCustomTitle(kjTitle)
                        .setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {     //拦截返回按
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        })
                        .create();
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);      // point out no cancel
                kjDownloadFileDialog.show();

                MyDensityUtil util = new MyDensityUtil();
                WindowManager.LayoutParams params = kjDownloadFileDialog.getWindow().getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                int iScreenHeight = util.getScreenHeight(this);
                // For a 1920-pixel screen the dialog height is 1920 / 2 = 960.
                params.height = iScreenHeight * 1 / 2;
                kjDownloadFileDialog.getWindow().setAttributes(params);
            }
        }
    }

    /**
     * Starts the download service for one queue entry with its source, destination and mode tag;
     * the only callers pass iCurrDownloadNo, which the guard checks.
     */
    private void DownloadOneFile(int position){
        if(iCurrDownloadNo < arrListDownloadFile.size()){
            intentDownloadFile.putExtra("user_mode", Constants.FILE_DOWNLOAD_MODE_Pin_Yin_Ke_Bei_Dian_Du_main);
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(position).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(position).get("LocalAddr").toString());
            intentDownloadFile.setClass(this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            this.startService(intentDownloadFile);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the three receivers registered in onCreate, releases any player and destroys
        // the interstitial.
        unregisterReceiver(receiverDownload);
        unregisterReceiver(receiver);
        unregisterReceiver(receiver1);
        ClosePyMp3();
        if(iad != null) {
            iad.destroy();
        }
        super.onDestroy();
    }

    /**
     * Closes the screen with the back-slide animation pair.
     */
    private void EscActivity(){
        finish();
        overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
    }

    //todo Tencent 添加广告相关内容
    void Tencent_ShowIntersitialAD(){
        // Only when ads are enabled: increments the counter and shows a loaded interstitial on
        // every fifth call; for example, page changes one to four show nothing and the fifth shows
        // an ad.
        if(global.ADFlag == 1) {
            iLearnNum++;
            if (iLearnNum % 5 == 0) {
                if (iad != null && iad.isValid()) {
                    iad.show();
                } else {
                    Log.i("Ad", "请加载广告后再进行展示 ！ ");
                }
            }
        }
    }

    /**
     * Closes and destroys any previous interstitial before creating and loading a new one; the
     * listener only logs events.
     */
    void Tencent_LoadIntersitialAD(int iADShowMode){
        if(global.ADFlag == 1) {
            if (iad != null) {
                iad.close();
                iad.destroy();
            }

            iad = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID",
                    new UnifiedInterstitialADListener() {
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
                    }
            );
            setVideoOption();
            iad.loadAD();
        }
    }

    /**
     * Sets video ads to play with sound, autoplay policy 0 and sound on the detail page, with a
     * video length between 5 and 10 seconds; iad must already exist.
     */
    private void setVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        boolean b_start_mute = false;
        builder.build();
        VideoOption videoOption = builder.setAutoPlayMuted(b_start_mute)
                .setAutoPlayPolicy(0)
                .setDetailPageMuted(false)
                .build();
        iad.setVideoOption(videoOption);
        iad.setMinVideoDuration(5);
        iad.setMaxVideoDuration(10);
    }
}
