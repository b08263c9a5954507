/*
 * Shows a grid of pinyin entries from one of three libraries (video, writing or the "KX" one),
 * picked with radio buttons and narrowed by a directory chosen in a dialog; tapping an entry opens
 * the matching show activity. InitKJ builds the directory list myListData1 before anything reads
 * it. LoadData then turns the current iShowMode and iSelectPhoneticItem into myListData, writing
 * each entry's picture to a local file and binding a new adapter. The directory choice is kept in
 * Global, and a "setting" broadcast with value 1 reapplies it from there.
 */
package com.alvonex.pinyinlearn.Main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.commonfunc.CodeConvertClass;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.System.MyDensityUtil;
import com.alvonex.pinyinlearn.System.NoScrollGridView;
import com.alvonex.zuokufunc.BaseLibClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinYinAllVideoActivity extends Activity {
    Global global;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives while the activity
     * exists.
     */
    private MySystemInfoReceiver receiverSystemInfo = null;

    NoScrollGridView myListBook;
    ListSimpleAdapter myAdapter;

    /**
     * 0 selects myBaseKXLib, 1 myBaseVideoLib and 2 myBaseWriteLib, both in LoadData and when
     * choosing the activity to open.
     */
    int iShowMode = 1;
    /**
     * Reset to zero and incremented once per row by LoadData, so it ends equal to
     * myListData.size().
     */
    int iMaxItem = 0;
    int iCurrItem = -1;

    ArrayList<HashMap<String, Object>> myListData = new ArrayList<HashMap<String, Object>>();

//操作列表
    LinearLayout kjLLShowPhonetic;
    TextView kjSelectPhonetic;
    /**
     * Index into myListData1: 0 is the "all" row and n+1 is pinyin directory n.
     */
    int iSelectPhoneticItem = 0;
    ArrayList<HashMap<String, Object>> myListData1 = new ArrayList<HashMap<String, Object>>();

    BaseLibClass myBaseAllVideoLib = new BaseLibClass();

    RadioGroup mGroup;
    // 单选按钮
    RadioButton mRBLeft, mRBMiddle, mRBRight;

    // Broadcast message
    public class MySystemInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){
            // Only flag 1 is handled; any other value leaves the screen as it is.
            int flag = intent.getExtras().getInt("setting");
            if (flag == 1){
                // Global.PinYinSelectMulu must be a valid myListData1 index or the get below
                // throws.
                iSelectPhoneticItem = global.PinYinSelectMulu;
                String strTmp = String.format("%s %s",myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
                kjSelectPhonetic.setText(strTmp);

                // LoadData builds and binds a new adapter, so the notify below reaches that new
                // one.
                LoadData();
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each button sets the library mode and rebuilds the grid immediately; the directory
            // selection is kept.
            if (checkedId == R.id.rb_pin_yin_all_video_left){
                iShowMode = 0;
                LoadData();
            }
            else if (checkedId == R.id.rb_pin_yin_all_video_middle){
                iShowMode = 1;
                LoadData();
            }
            else if (checkedId == R.id.rb_pin_yin_all_video_right){
                iShowMode = 2;
                LoadData();
            }
        }
    }

    /*
     * ListView适配器
     */
    public class ListSimpleAdapter extends SimpleAdapter {
        private Context myContext;
        public ListSimpleAdapter(Context context,
                                 List<? extends Map<String, ?>> data, int resource,
                                 String[] from, int[] to) {
            // SimpleAdapter fills only the text field named by "from"; the picture is set in
            // getView.
            super(context, data, resource, from, to);
            myContext = context;
        }

        /* 为每一项加载对应的图片 */
        @Override
        public View getView(int position,View convertView,ViewGroup parent){
            //调用父类的getView获得view
            View view = super.getView(position, convertView, parent);

            // position indexes myListData, the list this adapter was built on, so PicAddr is the
            // file LoadData wrote for this row.
            ImageView appIcon = view.findViewById(R.id.iv_pin_yin_all_video_list_pic);
            // The file is decoded again on every getView call, with no caching or scaling.
            Bitmap bitmap = BitmapFactory.decodeFile(myListData.get(position).get("PicAddr").toString());
            appIcon.setImageBitmap(bitmap);
            appIcon.setScaleType(ImageView.ScaleType.FIT_XY);

            return view;
        }
    }

    NativeExpressAD nativeExpressAD;
    NativeExpressADView nativeExpressADView;
    ViewGroup myBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pin_yin_all_video);

        global = (Global) PinYinAllVideoActivity.this.getApplication();
        // Restores the directory chosen in an earlier session; InitKJ reads it to label the
        // selector.
        iSelectPhoneticItem = global.PinYinSelectMulu;

        receiverSystemInfo = new MySystemInfoReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.alvonex.pinyinlearn.global");
        registerReceiver(receiverSystemInfo,filter1);

        InitKJ();

        myBanner = findViewById(R.id.banner_pin_yin_all_video);
        // Shows the Tencent native ad in the banner container, using the helper in Global.
        global.Tencent_ShowNativeAD(myBanner, nativeExpressAD, nativeExpressADView, 0);
    }

    private void InitKJ() {
        // LoadData writes picture files under this directory, so it has to exist before the first
        // load.
        if(!global.fileIsExists(global.PinYinLocalBaseAddr)){
            global.fileMkDir(global.PinYinLocalBaseAddr);
        }

        //操作列表
        myListData1.clear();
        // The first row has mode 0 and Mulu0 -1; LoadData treats mode 0 as "list every directory",
        // so Mulu0 is never used for it.
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("Eng0", "");
        row.put("Eng1", "");
        row.put("Eng2", "47个汉语拼音");
        row.put("mode", 0);
        row.put("Mulu0", -1);
        myListData1.add(row);

        CodeConvertClass myCodeConvert = new CodeConvertClass();

        // One row is added per root entry of the pinyin library, and Mulu0 keeps that entry's
        // index; with three entries the list holds four rows and row 3 maps to directory 2.
        global.mypinyin.myBaseLib.GoRoot();
        int iPinYinMaxMulu = global.mypinyin.myBaseLib.GetMaxItem();
        for(int iPinYinCount = 0; iPinYinCount < iPinYinMaxMulu; iPinYinCount++){
            int iData1 = global.mypinyin.myBaseLib.GetData(iPinYinCount);
            String strPinYin = global.mypinyin.myBaseLib.ReadContentEx(iData1,0);

            // Eng1 holds this symbol plus a space, and Eng2 the pinyin text; the selector label
            // joins the two.
            String strSymbol = myCodeConvert.GetNumberSymbol(iPinYinCount,0)+" ";

            row = new HashMap<String, Object>();
            row.put("Eng0", "");
            row.put("Eng1", strSymbol);
            row.put("Eng2", strPinYin);
            row.put("mode", 1);
            row.put("Mulu0", iPinYinCount);
            myListData1.add(row);
        }

        kjLLShowPhonetic = findViewById(R.id.ll_pin_yin_all_video_mulu);
        kjLLShowPhonetic.setOnClickListener(myClickListener);
        kjSelectPhonetic = findViewById(R.id.tv_pin_yin_all_video_mulu);
        // Runs after myListData1 is filled, since the saved index is looked up in it.
        String strTmp = String.format("%s %s",myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
        kjSelectPhonetic.setText(strTmp);

        mGroup = findViewById(R.id.rg_pin_yin_all_video_select_pg);
        mRBLeft = findViewById(R.id.rb_pin_yin_all_video_left);
        mRBMiddle = findViewById(R.id.rb_pin_yin_all_video_middle);
        mRBRight = findViewById(R.id.rb_pin_yin_all_video_right);
        mGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        // LoadData is only called from the listener, so the first grid appears only if this check
        // changes the checked button and fires onCheckedChanged.
        mGroup.check(R.id.rb_pin_yin_all_video_middle);
        iShowMode = 1;

    }

    private void LoadData() {
        myListData.clear();
        iMaxItem = 0;

        // Both values were stored as Integer, whose hashCode() is the int itself, so this reads
        // back mode (0 or 1) and Mulu0.
        int iMode = myListData1.get(iSelectPhoneticItem).get("mode").hashCode();
        int iTmpMulu0 = myListData1.get(iSelectPhoneticItem).get("Mulu0").hashCode();

        if(iShowMode == 1){
            myBaseAllVideoLib = global.mypinyin.myBaseVideoLib;
        }
        else if(iShowMode == 2){
            myBaseAllVideoLib = global.mypinyin.myBaseWriteLib;
        }
        else{
            myBaseAllVideoLib = global.mypinyin.myBaseKXLib;
        }

        int iMaxMulu0 = 0;
        int iMaxMulu1 = 0;
        String strEng = "";
        String strChi = "";
        String strPicAddr = "";
        int iMulu0 = 0;
        int iMulu1 = 0;

        // Mode 1 lists one directory: GoNextPath(iTmpMulu0) enters it and each child becomes a
        // row.
        if(iMode == 1){
            myBaseAllVideoLib.GoRoot();
            myBaseAllVideoLib.GoNextPath(iTmpMulu0);
            int iPinYinMaxMulu = myBaseAllVideoLib.GetMaxItem();
            for(int iPinYinCount = 0; iPinYinCount < iPinYinMaxMulu; iPinYinCount++){
                int iData1 = myBaseAllVideoLib.GetData(iPinYinCount);
                strEng = myBaseAllVideoLib.ReadContentEx(iData1,0);
                strChi = myBaseAllVideoLib.ReadContentEx(iData1,1);
                // The name is built from the directory and item indexes, e.g. directory 2 item 5
                // gives "/kx_002005.jpg". The same names are used in every show mode, so a reload
                // rewrites them with the current library's pictures.
                strPicAddr = global.PinYinLocalBaseAddr + String.format("/kx_%03d%03d.jpg",iTmpMulu0,iPinYinCount);
                // Writes field 2 of the item, its picture, to strPicAddr so that getView can
                // decode it from disk.
                myBaseAllVideoLib.ReadContentToFileByPosition(iPinYinCount,2,strPicAddr);

                HashMap<String, Object> row = new HashMap<String, Object>();
                row.put("Eng", strEng);
                row.put("Chi", strChi);
                row.put("PicAddr", strPicAddr);
                row.put("Mulu0", iTmpMulu0);
                row.put("Mulu1", iPinYinCount);
                myListData.add(row);

                iMaxItem++;
            }
        }
        else {
            // Mode 0 walks every directory from the root and lists all their items in order.
            myBaseAllVideoLib.GoRoot();
            iMaxMulu0 = myBaseAllVideoLib.GetMaxItem();
            for(iMulu0 = 0; iMulu0 < iMaxMulu0; iMulu0++){
                // GoNextPath moves down from the current path, so it must be paired with the
                // GoPrePath at the end of each pass; otherwise the next directory would be looked
                // up one level too deep.
                myBaseAllVideoLib.GoNextPath(iMulu0);
                iMaxMulu1 = myBaseAllVideoLib.GetMaxItem();
                for(iMulu1 = 0; iMulu1 < iMaxMulu1; iMulu1++){
                    int iData1 = myBaseAllVideoLib.GetData(iMulu1);

                    strEng = myBaseAllVideoLib.ReadContentEx(iData1,0);
                    strChi = myBaseAllVideoLib.ReadContentEx(iData1,1);
                    strPicAddr = global.PinYinLocalBaseAddr + String.format("/kx_%03d%03d.jpg",iMulu0,iMulu1);
                    myBaseAllVideoLib.ReadContentToFileByPosition(iMulu1,2,strPicAddr);

                    HashMap<String, Object> row = new HashMap<String, Object>();
                    row.put("Eng", strEng);
                    row.put("Chi", strChi);
                    row.put("PicAddr", strPicAddr);
                    row.put("Mulu0", iMulu0);
                    row.put("Mulu1", iMulu1);
                    myListData.add(row);

                    iMaxItem++;
                }
                // Returns to the root before the next directory index is entered.
                myBaseAllVideoLib.GoPrePath();
            }
        }

        // A new adapter is created on every load, so myAdapter always points at the one currently
        // bound to the grid.
        myListBook = findViewById(R.id.gridview_pin_yin_all_video_list_content);
        myAdapter = new ListSimpleAdapter(this, myListData,
                R.layout.item_list_pin_yin_all_video, new String[]{"Eng"},
                new int[]{R.id.tv_pin_yin_all_video_list_py});
        myListBook.setAdapter(myAdapter);
        myListBook.setOnItemClickListener(myItemClickListener);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiverSystemInfo);

        if(nativeExpressADView != null){
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

//操作列表
//动作响应
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens a dialog listing myListData1, where the user chooses a single directory or the
            // "all" row.
            if (v.getId() == R.id.ll_pin_yin_all_video_mulu) {
                LayoutInflater mInflater = LayoutInflater.from(PinYinAllVideoActivity.this);
                View mView = mInflater.inflate(R.layout.item_show_pin_yin_mulu, null);
                final ListView myList = mView.findViewById(R.id.lv_show_pin_yin_mulu_contents);

                SimpleAdapter myListAdapter = new SimpleAdapter(PinYinAllVideoActivity.this,
                        myListData1,
                        R.layout.item_list_pin_yin_mulu_contents_one,
                        new String[]{"Eng0","Eng1","Eng2"},
                        new int[]{R.id.tv_list_pin_yin_mulu_contents_one_eng_0,R.id.tv_list_pin_yin_mulu_contents_one_eng_1,R.id.tv_list_pin_yin_mulu_contents_one_eng_2});
                myList.setAdapter(myListAdapter);

                TextView myTitle = new TextView(PinYinAllVideoActivity.this);
                myTitle.setText(R.string.str_pin_yin_contents);
                myTitle.setPadding(20,30,20,20);
                myTitle.setGravity(Gravity.CENTER);
                myTitle.setTextSize(32);
                myTitle.setTextColor(Color.MAGENTA);

                AlertDialog myDialog = new AlertDialog.Builder(PinYinAllVideoActivity.this)
                        .setCustomTitle(myTitle)
                        .setView(mView)
                        .setNegativeButton(R.string.str_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                    }
                                }).create();
                myDialog.setCanceledOnTouchOutside(false);
                // show() comes before getButton and the window changes, because the negative
                // button exists only once the dialog is shown.
                myDialog.show();

                Button cancel = myDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if(cancel!=null){
                    cancel.setTextColor(getResources().getColor(R.color.my_color_cyan));
                }

                MyDensityUtil myDensityUtil = new MyDensityUtil();
                WindowManager.LayoutParams p = myDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The dialog spans the full width and 5/8 of the screen height, e.g. 1000 px on a
                // 1600 px screen.
                p.height = myDensityUtil.getScreenHeight(PinYinAllVideoActivity.this)*5/8;
                myDialog.getWindow().setAttributes(p);     //设置生效

                myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dialog positions match myListData1 indexes because the dialog adapter is
                        // built on that list.
                        iSelectPhoneticItem = position;
                        String strTmp = String.format("%s %s",myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
                        kjSelectPhonetic.setText(strTmp);

                        // The grid reloads with the current show mode before the dialog closes.
                        LoadData();

                        myDialog.cancel();

                        // Stores the choice in Global and saves it, so onCreate restores it next
                        // time.
                        global.PinYinSelectMulu = iSelectPhoneticItem;
                        global.SaveSystemSettingData();
                    }
                });
            }
        }
    };

    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent it2 = new Intent();
            // The show mode that built the grid also chooses the activity, so Mulu0/Mulu1 are read
            // against the same library.
            if(iShowMode == 1){
                it2.setClass(PinYinAllVideoActivity.this,PinYinVideoShowActivity.class);
            }
            else if(iShowMode == 2){
                it2.setClass(PinYinAllVideoActivity.this,PinYinWriteShowActivity.class);
            }
            else{
                it2.setClass(PinYinAllVideoActivity.this,PinYinKXShowActivity.class);
            }
            // Both values are Integer, so hashCode() yields the directory and item indexes. position
            // indexes myListData in the order LoadData added the rows.
            it2.putExtra("Mulu0", myListData.get(position).get("Mulu0").hashCode());
            it2.putExtra("Mulu1", myListData.get(position).get("Mulu1").hashCode());
            startActivity(it2);
        }
    };

}
