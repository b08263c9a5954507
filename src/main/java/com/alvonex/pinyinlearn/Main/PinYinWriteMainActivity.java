/*
 * Displays a grid of pinyin writing items with thumbnails, filtered by a directory the user picks
 * from a dialog, and opens one item in PinYinWriteShowActivity when tapped. InitKJ builds the
 * directory list from the root of myBaseLib: an "all" entry first, then one entry per root item.
 * LoadData then walks myBaseWriteLib, either one branch or every branch, and writes each item's
 * image to a file under PinYinLocalBaseAddr. It fills myListData with the item data and the file
 * paths, and the adapter decodes those files. The chosen directory index is kept in
 * global.PinYinSelectMulu so it is restored on the next start.
 */
package com.alvonex.pinyinlearn.Main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.commonfunc.CodeConvertClass;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.System.MyDensityUtil;
import com.alvonex.pinyinlearn.System.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinYinWriteMainActivity extends AppCompatActivity {
    Global global;

    //列出所有拼音
    TextView kjSelectPhonetic;
    LinearLayout kjLLShowPhonetic;


    //设定全局安卓控件对象区域
    ImageView kjEsc;
    NoScrollGridView myListBook;


    /**
     * Replaced with a new adapter on every LoadData call rather than updated in place.
     */
    ListSimpleAdapter myAdapter;

    NativeExpressAD nativeExpressAd;//广告对象
    NativeExpressADView nativeExpressAdView;
    ViewGroup myBanner;

    //设定全局变量
    int iMaxItem=0;
    int iCurrItem=-1;
    /**
     * One map per grid cell with keys Eng, Chi, PicAddr, Mulu0 and Mulu1; the adapter reads
     * PicAddr by position and the item click reads Mulu0 and Mulu1.
     */
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<HashMap<String, Object>>();

    /**
     * Index into myListData1, where 0 is the "all" entry; LoadData and the directory label both
     * read it.
     */
    int iSelectPhoneticItem=0;
    /**
     * Each entry holds the display keys Eng0, Eng1 and Eng2, plus mode (0 for all, 1 for a single
     * branch) and Mulu0 (the branch index, or -1 for all).
     */
    ArrayList<HashMap<String, Object>> myListData1 = new ArrayList<HashMap<String, Object>>();//列出所有目录

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.actionbar_title_pin_yin_write_main_esc) {
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            } else if (id == R.id.ll_pin_yin_write_main_mulu) {
                    LayoutInflater inflater = LayoutInflater.from(PinYinWriteMainActivity.this);
                    final View textEntryView = inflater.inflate(R.layout.item_show_pin_yin_mulu,null);
                    final ListView  lv_show_pin_yin_mulu_contents=textEntryView.findViewById(R.id.lv_show_pin_yin_mulu_contents);

                    SimpleAdapter iAdapter = new SimpleAdapter(PinYinWriteMainActivity.this, myListData1,
                            R.layout.item_list_pin_yin_mulu_contents_one,
                            new String[]{"Eng0","Eng1","Eng2"},
                            new int[]{R.id.tv_list_pin_yin_mulu_contents_one_eng_0,R.id.tv_list_pin_yin_mulu_contents_one_eng_1,R.id.tv_list_pin_yin_mulu_contents_one_eng_2}
                    );
                    lv_show_pin_yin_mulu_contents.setAdapter(iAdapter);

                    TextView tv = new TextView(PinYinWriteMainActivity.this);
                    tv.setText(R.string.str_pin_yin_contents);
                    tv.setPadding(20, 30,20,20);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(32);
                    tv.setTextColor(Color.MAGENTA);

                    AlertDialog dialog = new AlertDialog.Builder(PinYinWriteMainActivity.this)
                            .setCustomTitle(tv)
                            .setView(textEntryView)
                            .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            })//设置按钮
                            .create();
                    // The dialog stays open until the user taps cancel or picks an entry.
                    dialog.setCanceledOnTouchOutside(false);//点击对话框外不取消对话框
                    dialog.show();

                    // The button is looked up only after show(), because AlertDialog creates its
                    // buttons when it is shown and getButton returns null before that.
                    Button nb = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    if (nb != null) {
                        nb.setTextColor(getResources().getColor(R.color.my_color_cyan));
                    }
                    MyDensityUtil mdu=new MyDensityUtil();
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    // The dialog gets full width and 5/8 of the screen height. For example, a 1600
                    // px screen gives 1000 px.
                    params.height = mdu.getScreenHeight(PinYinWriteMainActivity.this)*5/8;
                    dialog.getWindow().setAttributes(params);

                    lv_show_pin_yin_mulu_contents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position matches the index into myListData1, because the
                            // dialog's adapter is built on that same list.
                            iSelectPhoneticItem=position;
                            String iString=String.format("%s %s",myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
                            kjSelectPhonetic.setText(iString);
                            LoadData();//刷新显示
                            dialog.cancel();

                            // The selection is saved after the grid reloads, so the next onCreate
                            // opens on the same directory.
                            global.PinYinSelectMulu=iSelectPhoneticItem;
                            global.SaveSystemSettingData();
                        }
                    });
            }
        }
    };
    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent myIntent = new Intent();
            myIntent.setClass(PinYinWriteMainActivity.this, PinYinWriteShowActivity.class);
            // Mulu0 and Mulu1 hold Integer values, and Integer.hashCode returns the int itself.
            // The extras therefore carry the branch and item indexes that the show activity reads
            // with getIntExtra.
            myIntent.putExtra("Mulu0", myListData.get(position).get("Mulu0").hashCode());
            myIntent.putExtra("Mulu1",myListData.get(position).get("Mulu1").hashCode());
            startActivity(myIntent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_yin_write_main);
        global = (Global) getApplication();
        // This must be a valid index into myListData1, which has one entry per root item of
        // myBaseLib plus the leading "all" entry.
        iSelectPhoneticItem=global.PinYinSelectMulu;

        //初始化actionbar
        ActionBar actionBar = getSupportActionBar();//自定义actionbar标题
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_pin_yin_write_main);
            actionBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView mTitleTextView = findViewById(R.id.actionbar_title_pin_yin_write_main_name);
            mTitleTextView.setText(R.string.str_main_write1);
            kjEsc = findViewById(R.id.actionbar_title_pin_yin_write_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        // InitKJ must run first, because LoadData reads myListData1 at iSelectPhoneticItem and
        // writes image files into the directory that InitKJ creates.
        InitKJ();
        LoadData();

        myBanner = findViewById(R.id.banner_pin_yin_write_main);
        global.Tencent_ShowNativeAD(myBanner, nativeExpressAd, nativeExpressAdView, 0);
    }
    private void InitKJ() {
        // The storage directory must exist before LoadData exports images into it.
        if(global.fileIsExists(global.PinYinLocalBaseAddr)==false){global.fileMkDir(global.PinYinLocalBaseAddr);}

        //设定列出所与目录
        myListData1.clear();

        // The first entry stands for all items: mode 0 makes LoadData walk every branch.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Eng0", "");
        map.put("Eng1","");
        map.put("Eng2","47个汉语拼音");
        map.put("mode", 0);
        map.put("Mulu0", -1);
        myListData1.add(map);

        CodeConvertClass iCodeCC=new CodeConvertClass();
        // GoRoot comes first so that GetMaxItem and GetData count the root-level items.
        global.mypinyin.myBaseLib.GoRoot();
        final int nMaxItem = global.mypinyin.myBaseLib.GetMaxItem();
        for (int i = 0; i < nMaxItem; i++) {
            int iData = global.mypinyin.myBaseLib.GetData(i);
            String Eng = global.mypinyin.myBaseLib.ReadContentEx(iData, 0);
            // The numbering label for row i, followed by a space, is shown in the Eng1 column.
            String strNumSymbol = iCodeCC.GetNumberSymbol(i, 0)+" ";

            HashMap<String, Object> map1 = new HashMap<String, Object>();
            map1.put("Eng0", "");
            map1.put("Eng1", strNumSymbol);
            map1.put("Eng2", Eng);
            map1.put("mode", 1);//判定数据类型
            // LoadData uses this root index of myBaseLib directly as a branch index of
            // myBaseWriteLib, so the two libraries are matched by position.
            map1.put("Mulu0", i);
            myListData1.add(map1);
        }

        kjLLShowPhonetic=findViewById(R.id.ll_pin_yin_write_main_mulu);
        kjLLShowPhonetic.setOnClickListener(myClickListener);

        kjSelectPhonetic=findViewById(R.id.tv_pin_yin_write_main_mulu);
        // The label is "Eng1 Eng2". For the "all" entry Eng1 is empty, so the text starts with a
        // space.
        String iString=String.format("%s %s",myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
        kjSelectPhonetic.setText(iString);
    }
    private void LoadData() {
        //创建列表显示数据
        myListData.clear();
        iMaxItem=0;

        //设定显示的数据内容
        int iMode=myListData1.get(iSelectPhoneticItem).get("mode").hashCode();
        int iMulu0=myListData1.get(iSelectPhoneticItem).get("Mulu0").hashCode();
        if(iMode==1) {//本单元
            global.mypinyin.myBaseWriteLib.GoRoot();
            global.mypinyin.myBaseWriteLib.GoNextPath(iMulu0);

            final int nMaxItem = global.mypinyin.myBaseWriteLib.GetMaxItem();
            for (int i = 0; i < nMaxItem; i++) {
                int iData = global.mypinyin.myBaseWriteLib.GetData(i);
                String Eng = global.mypinyin.myBaseWriteLib.ReadContentEx(iData, 0);
                String Chi = global.mypinyin.myBaseWriteLib.ReadContentEx(iData, 1);
                //图片导出到文件本地保存
                String aPicFile = global.PinYinLocalBaseAddr +String.format("/write_%03d%03d.jpg",iMulu0,i);
                // Content index 2 of item i is written to that file. The file is written again on
                // every load, so the grid always decodes what was just exported.
                global.mypinyin.myBaseWriteLib.ReadContentToFileByPosition(i, 2, aPicFile);

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Eng", Eng);
                map.put("Chi",Chi);
                map.put("PicAddr", aPicFile);
                map.put("Mulu0", iMulu0);
                map.put("Mulu1", i);
                myListData.add(map);
                iMaxItem++;
            }
        }else{//所与数据
            //读取整个目录内容
            global.mypinyin.myBaseWriteLib.GoRoot();

            int aMaxItem1 = global.mypinyin.myBaseWriteLib.GetMaxItem();
            for (int i1 = 0; i1 < aMaxItem1; i1++) {
                // Descending into branch i1 changes the library's current position, so the
                // GoPrePath at the end of the loop body is needed before the next branch index can
                // be resolved from the root level.
                global.mypinyin.myBaseWriteLib.GoNextPath(i1);

                final int nMaxItem = global.mypinyin.myBaseWriteLib.GetMaxItem();
                for (int i = 0; i < nMaxItem; i++) {
                    int iData = global.mypinyin.myBaseWriteLib.GetData(i);
                    String Eng = global.mypinyin.myBaseWriteLib.ReadContentEx(iData, 0);
                    String Chi = global.mypinyin.myBaseWriteLib.ReadContentEx(iData, 1);
                    //图片导出到文件本地保存
                    String aPicFile = global.PinYinLocalBaseAddr +String.format("/write_%03d%03d.jpg",i1,i);
                    global.mypinyin.myBaseWriteLib.ReadContentToFileByPosition(i, 2, aPicFile);

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("Eng", Eng);
                    map.put("Chi",Chi);
                    map.put("PicAddr", aPicFile);
                    // Mulu0 records the branch from the outer loop, so the show activity can find
                    // the same item again.
                    map.put("Mulu0", i1);
                    map.put("Mulu1", i);
                    myListData.add(map);
                    iMaxItem++;
                }

                global.mypinyin.myBaseWriteLib.GoPrePath();
            }
        }

        // The grid gets a new adapter and click listener after every reload, which drops any
        // earlier adapter.
        myListBook =findViewById(R.id.gridview_pin_yin_write_main_list_content);

        myAdapter = new ListSimpleAdapter(PinYinWriteMainActivity.this, myListData,
                R.layout.item_list_pin_yin_write_main,
                new String[]{"Eng"},
                new int[]{R.id.tv_pin_yin_write_main_list_py}
        );
        myListBook.setAdapter(myAdapter);
        myListBook.setOnItemClickListener(myItemClickListener);

    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed only if one was assigned, and before super.onDestroy runs.
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
        }
        super.onDestroy();
    }


    /**
     * A SimpleAdapter that binds Eng text by the usual mapping and also loads each cell's
     * thumbnail from its PicAddr file.
     */
    public class ListSimpleAdapter extends SimpleAdapter {
        private Context myContext;

        public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            myContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);//返回当前位置填充好的View对象
            ImageView iv = view.findViewById(R.id.iv_pin_yin_write_main_list_pic);//这里可以对View进行一些自定义定制
            // The bitmap is decoded from disk on every getView call. It reads the outer
            // myListData, which is the same list handed to this adapter. If the file can't be
            // decoded, decodeFile returns null and the image is cleared.
            Bitmap bm=BitmapFactory.decodeFile(myListData.get(position).get("PicAddr").toString());
            iv.setImageBitmap(bm);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            return view;
        }
    }

}
