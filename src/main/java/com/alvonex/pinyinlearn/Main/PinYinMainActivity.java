/*
 * Shows a grid of pinyin items read from the app's shared pinyin library, either for one chapter
 * or for every chapter, and plays each item's audio through a background music service. InitKJ
 * builds the chapter catalogue, then LoadData fills the grid from the catalogue entry at
 * iSelectPhoneticItem, extracting each item's picture to a local file that the adapter decodes.
 * Playback extracts the item's sound to one fixed mp3 and starts MusicServiceOne; the service's
 * broadcast, caught by MyMusicReceiver, either advances to the next row in continuous mode or
 * resets the UI. iPlayMode, iCurrItem and frameAnimation are shared between the click handlers,
 * the receiver and the adapter, which redraws the playing row whenever notifyDataSetChanged is
 * called.
 */
package com.alvonex.pinyinlearn.Main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.commonfunc.CodeConvertClass;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Constants;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.System.MusicServiceOne;
import com.alvonex.pinyinlearn.System.MyDensityUtil;
import com.alvonex.pinyinlearn.System.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinYinMainActivity extends AppCompatActivity {
    Global global;
    ImageView kjPlay;
    /**
     * Single-row taps are accepted only while this is 0, so a row cannot interrupt continuous
     * play; 1 also tells MyMusicReceiver to move on to the next row when a track ends.
     */
    int iPlayMode = 0;      // 0停止,1连续播放
    /**
     * Animation of the speak button on the row at iCurrItem; getView stops the previous one before
     * starting a new one, and StopPyMp3 stops and drops it.
     */
    AnimationDrawable frameAnimation = null;
    MyMusicReceiver receiverMusic = null;
    private MySystemInfoReceiver receiverSystemInfo = null;
    /**
     * Number of entries in myListData, rebuilt by LoadData and used as the wrap limit for
     * continuous play.
     */
    int iMaxItem = 0;
    /**
     * Grid position now playing; -1 matches no row, so getView highlights nothing.
     */
    int iCurrItem = -1;
    /**
     * Grid rows with keys Eng, Chi, PicAddr, Mulu0 (chapter index) and Mulu1 (item index inside
     * that chapter).
     */
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<>();
    NoScrollGridView myListBook;
    LinearLayout kjLLShowPhonetic;
    TextView kjSelectPhonetic;
    /**
     * Index into myListData1: 0 selects the whole set (mode 0), and n above 0 selects chapter n-1
     * (mode 1).
     */
    int iSelectPhoneticItem = 0;
    /**
     * Chapter catalogue shown in the dialog, built once by InitKJ; entry 0 is the whole set and
     * entry i+1 holds chapter i.
     */
    ArrayList<HashMap<String, Object>> myListData1 = new ArrayList<>();
    ListSimpleAdapter myAdapter;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds.
     */
    long exitTime;
    ViewGroup myBanner;
    NativeExpressAD nativeExpressAD;
    NativeExpressADView nativeExpressADView;

    // 被按按钮
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                // Title play button toggles continuous play; starting always begins at row 0
                // instead of resuming.
                case R.id.actionbar_title_pin_yin_main_play:
                    if (iPlayMode == 1) {
                        StopPyMp3();
                    } else {
                        iPlayMode = 1;
                        kjPlay.setBackgroundResource(R.drawable.selector_title_music_stop);
                        iCurrItem = 0;
                        PlayPyMp3(iCurrItem);
                        // Redraws the grid so getView starts the speak animation on the row now at
                        // iCurrItem.
                        myAdapter.notifyDataSetChanged();
                    }
                    break;

                case R.id.iv_pin_yin_main_list_speak:
                    if (iPlayMode == 0) {
                        iPlayMode = 0;
                        // getView stores the row position as an Integer tag, and Integer.hashCode
                        // returns the value itself, so this yields the tapped row's position.
                        iCurrItem = v.getTag().hashCode();
                        PlayPyMp3(iCurrItem);
                        myAdapter.notifyDataSetChanged();
                    }
                    break;

                case R.id.ll_title_pin_yin_show_mulu:   // 显示拼音目录
                    LayoutInflater inflaterKJ=LayoutInflater.from(PinYinMainActivity.this);
                    View viewListDlg=inflaterKJ.inflate(R.layout.item_show_pin_yin_mulu,null);
                    ListView kjShowPinYinMuluListView=viewListDlg.findViewById(R.id.lv_show_pin_yin_mulu_contents);
                    // Reuses myListData1 as the adapter's data, so a dialog position is also an
                    // index into myListData1.
                    SimpleAdapter showPinYinMuluAdapter=new SimpleAdapter(PinYinMainActivity.this,
                            myListData1,R.layout.item_list_pin_yin_mulu_contents_one,
                            new String[]{"Eng0","Eng1","Eng2"},
                            new int[]{R.id.tv_list_pin_yin_mulu_contents_one_eng_0,
                                    R.id.tv_list_pin_yin_mulu_contents_one_eng_1,
                                    R.id.tv_list_pin_yin_mulu_contents_one_eng_2});
                    kjShowPinYinMuluListView.setAdapter(showPinYinMuluAdapter);
                    // 创建自定义标题
                    TextView titleTv = new TextView(PinYinMainActivity.this);
                    titleTv.setText(R.string.str_pin_yin_contents);
                    titleTv.setPadding(20, 30, 20, 20);
                    titleTv.setGravity(Gravity.CENTER);
                    titleTv.setTextSize(32);
                    titleTv.setTextColor(Color.MAGENTA);

                    AlertDialog muluDlg= new AlertDialog.Builder(PinYinMainActivity.this)
                            .setCustomTitle(titleTv)
                            .setView(viewListDlg)
                            .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create();
                    // The dialog closes only through Cancel or a pick, never by an outside touch.
                    muluDlg.setCanceledOnTouchOutside(false);
                    muluDlg.show();

                    // getButton returns the button only after show, so the colour is set here
                    // rather than on the builder.
                    Button kjButton=muluDlg.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if(kjButton!=null){
                        kjButton.setTextColor(ContextCompat.getColor(PinYinMainActivity.this, R.color.my_color_cyan));
                    }
                    MyDensityUtil dm=new MyDensityUtil();
                    WindowManager.LayoutParams params =muluDlg.getWindow().getAttributes();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Height is five eighths of the screen, e.g. 1600 px gives 1000 px; width
                    // fills the screen.
                    params.height = dm.getScreenHeight(PinYinMainActivity.this) * 5 / 8;
                    muluDlg.getWindow().setAttributes(params);
                    // Set after the dialog exists because the handler closes the dialog itself.
                    kjShowPinYinMuluListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            iSelectPhoneticItem=position;
                            String strShowPhonetic=String.format("%s %s",
                                    myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),
                                    myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
                            kjSelectPhonetic.setText(strShowPhonetic);
                            // Rebuilds myListData and a new adapter for the chosen catalogue
                            // entry.
                            LoadData();
                            myAdapter.notifyDataSetChanged();

                            muluDlg.cancel();
                            // Persisted so onCreate restores the same chapter next time.
                            global.PinYinSelectMulu=iSelectPhoneticItem;
                            global.SaveSystemSettingData();
                        }
                    });
                    break;
            }
        }
    };


    // 列表单击
    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Continuous play is stopped before leaving, so the service does not go on advancing
            // rows in the background.
            if (iPlayMode == 1) {
                StopPyMp3();
            }

            Intent myIntent=new Intent();
            myIntent.setClass(PinYinMainActivity.this, PinYinShowPictureActivity.class);
            // Chapter and item indices are unboxed through Integer.hashCode and passed as int
            // extras.
            myIntent.putExtra("Mulu0",myListData.get(position).get("Mulu0").hashCode());
            myIntent.putExtra("Mulu1",myListData.get(position).get("Mulu1").hashCode());
            startActivity(myIntent);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_yin_main);

        global=(Global) getApplicationContext();
        // Must be read before InitKJ, which indexes myListData1 with it to label the chapter
        // selector.
        iSelectPhoneticItem=global.PinYinSelectMulu;

        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null) {
            // 设置自定义的标题
            actionBar.setCustomView(R.layout.actionbar_title_pin_yin_main);
            // 显示自定义标题
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // 设置按钮、监听
            kjPlay=findViewById(R.id.actionbar_title_pin_yin_main_play);
            // kjPlay is assigned only when an action bar exists, yet StopPyMp3 uses it without a
            // check.
            kjPlay.setOnClickListener(myClickListener);
        }

        // 动态注册广播接收器
        receiverMusic=new MyMusicReceiver();
        IntentFilter filterMusic=new IntentFilter();
        filterMusic.addAction("com.alvonex.pinyinlearn.musicserviceone");
        // Both receivers are unregistered in onDestroy; broadcasts arrive on the main thread after
        // onCreate returns, by which time LoadData has built myAdapter.
        registerReceiver(receiverMusic,filterMusic);

        receiverSystemInfo = new MySystemInfoReceiver();
        IntentFilter filterSystemInfo = new IntentFilter();
        filterSystemInfo.addAction("com.alvonex.pinyinlearn.global");
        registerReceiver(receiverSystemInfo, filterSystemInfo);

        // InitKJ must run first because LoadData reads mode and Mulu0 from the catalogue it
        // builds.
        InitKJ();
        LoadData();

        myBanner=findViewById(R.id.banner_pin_yin_main);
        global.Tencent_ShowNativeAD(myBanner,nativeExpressAD,nativeExpressADView,1);
    }

    private void InitKJ() {
        // The local folder receives the extracted pictures and the single mp3 used for playback.
        if(!global.fileIsExists(global.PinYinLocalBaseAddr)){
            global.fileMkDir(global.PinYinLocalBaseAddr);
        }

        // Entry 0 (mode 0, Mulu0 -1) means the whole set; its Eng1 is empty so the label shows
        // only Eng2.
        myListData1.clear();
        HashMap<String, Object> mHashAdd = new HashMap<String, Object>();
        mHashAdd.put("Eng0", "");
        mHashAdd.put("Eng1", "");
        mHashAdd.put("Eng2", "47个汉语拼音");
        mHashAdd.put("mode", 0);
        mHashAdd.put("Mulu0", -1);
        myListData1.add(mHashAdd);

        CodeConvertClass myConv=new CodeConvertClass();
        global.mypinyin.myBaseLib.GoRoot();
        int iMaxPhonetic=global.mypinyin.myBaseLib.GetMaxItem();
        int i;
        // One catalogue entry per top-level library node, with Eng1 set to the numbering symbol
        // from GetNumberSymbol plus a space, and Mulu0 set to i.
        for(i=0;i<iMaxPhonetic;i++) {
            int iTmp2=global.mypinyin.myBaseLib.GetData(i);
            String strChinese0=global.mypinyin.myBaseLib.ReadContentEx(iTmp2,0);
            String strChinese2=myConv.GetNumberSymbol(i,0)+" ";

            mHashAdd = new HashMap<String, Object>();
            mHashAdd.put("Eng0", "");
            mHashAdd.put("Eng1", strChinese2);
            mHashAdd.put("Eng2", strChinese0);
            mHashAdd.put("mode", 1);
            mHashAdd.put("Mulu0", i);
            myListData1.add(mHashAdd);
        }
        kjLLShowPhonetic=findViewById(R.id.ll_title_pin_yin_show_mulu);
        kjLLShowPhonetic.setOnClickListener(myClickListener);
        kjSelectPhonetic=findViewById(R.id.tv_title_pin_yin_show_mulu);
        // iSelectPhoneticItem must lie between 0 and iMaxPhonetic, or get throws
        // IndexOutOfBoundsException.
        String strShowPhonetic=String.format("%s %s",
                myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),
                myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
        kjSelectPhonetic.setText(strShowPhonetic);
    }

    private void LoadData() {
        int i,j;

        // The grid list is rebuilt from empty on every call, and iMaxItem counts up again with it.
        myListData.clear();
        iMaxItem=0;

        int iMode=myListData1.get(iSelectPhoneticItem).get("mode").hashCode();
        int iMulu0=myListData1.get(iSelectPhoneticItem).get("Mulu0").hashCode();
        // Mode 1 loads only chapter iMulu0; otherwise every chapter is loaded in order, so grid
        // positions run across chapters.
        if(iMode==1) {
            global.mypinyin.myBaseLib.GoRoot();
            global.mypinyin.myBaseLib.GoNextPath(iMulu0);
            int iMaxMulu=global.mypinyin.myBaseLib.GetMaxItem();
            for(j=0;j<iMaxMulu;j++) {
                int iTmp=global.mypinyin.myBaseLib.GetData(j);
                String strChinese0=global.mypinyin.myBaseLib.ReadContentEx(iTmp,0);
                String strChinese1=global.mypinyin.myBaseLib.ReadContentEx(iTmp,1);

                // Named by chapter and item, e.g. chapter 2 item 5 gives "/002005.jpg"; both
                // branches use the same scheme, so one item maps to one file.
                String strPicAddr = global.PinYinLocalBaseAddr + String.format("/%03d%03d.jpg", iMulu0, j);
                // Field 2 of item j under the current path is written to that file on every load,
                // replacing what was there.
                global.mypinyin.myBaseLib.ReadContentToFileByPosition(j,2, strPicAddr);

                HashMap<String, Object> mHashAdd = new HashMap<String, Object>();
                mHashAdd.put("Eng", strChinese0);
                mHashAdd.put("Chi", strChinese1);
                mHashAdd.put("PicAddr", strPicAddr);
                mHashAdd.put("Mulu0", iMulu0);
                mHashAdd.put("Mulu1", j);
                myListData.add(mHashAdd);
                iMaxItem++;
            }
        } else {
            global.mypinyin.myBaseLib.GoRoot();
            int iMaxPhonetic=global.mypinyin.myBaseLib.GetMaxItem();
            for (i=0;i<iMaxPhonetic;i++) {
                global.mypinyin.myBaseLib.GoNextPath(i);
                int iMaxMulu=global.mypinyin.myBaseLib.GetMaxItem();
                for(j=0;j<iMaxMulu;j++) {
                    int iTmp=global.mypinyin.myBaseLib.GetData(j);
                    String strChinese0=global.mypinyin.myBaseLib.ReadContentEx(iTmp,0);
                    String strChinese1=global.mypinyin.myBaseLib.ReadContentEx(iTmp,1);

                    // Here i is the chapter index, so rows of every chapter keep their own chapter
                    // number in Mulu0.
                    String strPicAddr = global.PinYinLocalBaseAddr + String.format("/%03d%03d.jpg", i, j);
                    global.mypinyin.myBaseLib.ReadContentToFileByPosition(j,2, strPicAddr);

                    HashMap<String, Object> mHashAdd = new HashMap<String, Object>();
                    mHashAdd.put("Eng", strChinese0);
                    mHashAdd.put("Chi", strChinese1);
                    mHashAdd.put("PicAddr", strPicAddr);
                    mHashAdd.put("Mulu0", i);
                    mHashAdd.put("Mulu1", j);
                    myListData.add(mHashAdd);
                    iMaxItem++;
                }
                // Pairs with GoNextPath(i) so each chapter pass starts from the level set by
                // GoRoot.
                global.mypinyin.myBaseLib.GoPrePath();
            }
        }
        myListBook=findViewById(R.id.gridview_pin_yin_main_list_content);
        // "Eng" binds the pinyin and "Chi" the Chinese text; pictures and the speak button are
        // filled in by getView.
        myAdapter = new ListSimpleAdapter(this, myListData, R.layout.item_list_pin_yin_main,
                new String[]{"Eng", "Chi"}, new int[]{R.id.tv_pin_yin_main_list_phon, R.id.tv_pin_yin_main_list_chi});
        myListBook.setAdapter(myAdapter);
        myListBook.setOnItemClickListener(myItemClickListener);
    }

    private void PlayPyMp3(int iItem) {
        // A service already running is stopped before its single mp3 file is replaced.
        if(global.MusicPlayMode==1) {
            stopService(global.MusicIntentOne);
        }

        // The service playlist uses slot 0 only, always pointing at PinYin0.mp3, which each call
        // overwrites.
        global.MusicCurrPlayPosition=0;
        String strPath=global.PinYinLocalBaseAddr+"/PinYin0.mp3";
        global.MusicPlayNameOne[global.MusicCurrPlayPosition]=strPath;
        global.mypinyin.myBaseLib.GoRoot();
        // Goes to the row's chapter and extracts field 4 of its item as the audio for that file.
        global.mypinyin.myBaseLib.GoNextPath(myListData.get(iItem).get("Mulu0").hashCode());
        global.mypinyin.myBaseLib.ReadContentToFileByPosition(myListData.get(iItem).get("Mulu1").hashCode(),4, strPath);

        // 启动后台音乐播放服务
        if(global.MusicPlayNameOne!=null) {
            global.MusicIntentOne=new Intent();
            // play_mode 1 is what MyMusicReceiver checks for when a track finishes.
            global.MusicIntentOne.putExtra("play_mode", Constants.MP3_PLAY_MODE_Pin_Yin_Main);
            global.MusicIntentOne.setClass(PinYinMainActivity.this, MusicServiceOne.class);
            startService(global.MusicIntentOne);
        }
    }

    private void StopPyMp3() {
        iPlayMode = 0;
        // -1 makes getView draw every row with the idle speak button.
        iCurrItem = -1;
        kjPlay.setBackgroundResource(R.drawable.selector_title_music_play);
        if(global.MusicPlayMode==1) {
            stopService(global.MusicIntentOne);
        }
        if ((frameAnimation != null) && (frameAnimation.isRunning())) {
            frameAnimation.stop();
            frameAnimation = null;
        }
        // Redraws rows so the highlighted row goes back to the idle button.
        myAdapter.notifyDataSetChanged();
    }

    // 退出
    private void EscActivity() {
        this.finish();
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

    // 返回键：两秒内连按两次退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // The first press shows a toast and records the time; a second press within 2000 ms
            // closes every activity of the task, e.g. presses at 10000 and 11500 ms. With exitTime
            // still 0, the first press always shows the toast.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.str_main_exit, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finishAffinity();
            }
            // Consumes every first back press, so the default back handling never runs for it.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // 注销（释放）上面注册的BroadcastReceiver，退出时必须
        unregisterReceiver(receiverMusic);
        unregisterReceiver(receiverSystemInfo);

        // Stops the service only while the shared play mode says it is running.
        if(global.MusicPlayMode==1) {
            stopService(global.MusicIntentOne);
        }
        if(nativeExpressADView!=null) {
            nativeExpressADView.destroy();
        }

        super.onDestroy();
    }

    // 音乐播放服务的广播接收类
    public class MyMusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Only music value 1 is acted on; value 0 is ignored.
            int iTmp = bundle.getInt("music");
            if(iTmp==0) {
            } else if(iTmp==1) {
                if (bundle.getInt("play_mode")==Constants.MP3_PLAY_MODE_Pin_Yin_Main) {
                    if (iPlayMode == 1) {
                        // Wraps to the first row, e.g. iMaxItem 10 and iCurrItem 9 give 10, which
                        // resets to 0.
                        iCurrItem++;
                        if (iCurrItem >= iMaxItem) {
                            iCurrItem = 0;
                        }
                        PlayPyMp3(iCurrItem);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        // A single-row track has ended, so the play state and row animation are
                        // reset.
                        StopPyMp3();
                    }
                }
            }
        }
    }

    // 系统设置变更的广播接收类
    public class MySystemInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            int iTmp = bundle.getInt("setting");
            // Setting value 1 means the chapter choice changed elsewhere; the label and grid are
            // rebuilt from global.PinYinSelectMulu.
            if(iTmp==1) {
                iSelectPhoneticItem=global.PinYinSelectMulu;
                String strShowPhonetic=String.format("%s %s",
                        myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),
                        myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
                kjSelectPhonetic.setText(strShowPhonetic);
                LoadData();
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    // 列表类
    public class ListSimpleAdapter extends SimpleAdapter {
        private Context myContext;

        public ListSimpleAdapter(Context context,
                                 List<? extends Map<String, ?>> data, int resource,
                                 String[] from, int[] to) {
            super(context, data, resource, from, to);
            myContext = context;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // super binds the text fields; the picture and speak button are set up here for every
            // row, reused views included.
            View view = super.getView(position, convertView, parent);

            // 图像
            ImageView kjIV=view.findViewById(R.id.iv_pin_yin_main_list_pic);
            Bitmap bitDraw;
            String strPicAddr = myListData.get(position).get("PicAddr").toString();
            // The picture is decoded from file on each bind; decodeFile returns null if the file
            // is missing or unreadable, which leaves the image empty.
            bitDraw = BitmapFactory.decodeFile(strPicAddr);
            kjIV.setImageBitmap(bitDraw);
            kjIV.setScaleType(ImageView.ScaleType.FIT_XY);

            // 播放按钮
            ImageView kjSpeak = view.findViewById(R.id.iv_pin_yin_main_list_speak);
            // Only the playing row gets the animated background, and starting it drops the
            // previous animation so at most one runs.
            if(position==iCurrItem) {
                if ((frameAnimation != null) && (frameAnimation.isRunning())) {
                    frameAnimation.stop();
                    frameAnimation = null;
                }
                kjSpeak.setBackgroundResource(R.drawable.anim_speak_button);
                // frameAnimation now points at this row's drawable, so StopPyMp3 stops the visible
                // animation.
                frameAnimation = (AnimationDrawable) kjSpeak.getBackground();
                frameAnimation.start();
            } else {
                kjSpeak.setBackgroundResource(R.drawable.selector_btn_speak1);
            }
            kjSpeak.setOnClickListener(myClickListener);
            // The position tag is read back in myClickListener to know which row to play.
            kjSpeak.setTag(position);

            return view;
        }
    }
}
