/*
 * Shows a grid of mouth-shape pictures for pinyin syllables, filtered by a chapter picked from a
 * dialog. InitKJ builds the chapter list myListData1 from myBaseLib, with an "all" entry first.
 * LoadData walks myBaseKXLib to fill myListData, writing each picture to a local JPEG that the
 * grid adapter decodes. The chosen chapter index is kept in the application object as
 * PinYinSelectMulu and saved, so the next visit restores it. Tapping a picture opens
 * PinYinKXShowActivity with that item's chapter and item indexes.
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
import androidx.core.content.ContextCompat;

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

public class PinYinKXMainActivity extends AppCompatActivity {
    ImageView kjEsc;
    TextView kjSelectPhonetic;
    LinearLayout kjLLShowPhonetic;

    NoScrollGridView myListBook;
    ListSimpleAdapter myAdapter;
    Global global;
    /**
     * iMaxItem counts the entries LoadData has put into myListData during the current load.
     */
    int iMaxItem = 0, iCurrItem = -1;
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<>();

    /**
     * Index into myListData1, not a chapter number: 0 is the all-syllables entry, and position k >
     * 0 is chapter k - 1 through its Mulu0 value.
     */
    int iSelectPhoneticItem = 0;
    /**
     * Chapter list for the selector dialog; each map holds the display strings Eng0/Eng1/Eng2, a
     * mode (0 for all, 1 for one chapter) and the chapter index Mulu0.
     */
    ArrayList<HashMap<String, Object>> myListData1;

    // Tencent 广告条
    ViewGroup myBanner;
    NativeExpressAD nativeAD;
    NativeExpressADView nativeADView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_yin_kx_main);

        myListData1 = new ArrayList<>();
        global = (Global) getApplication();
        // Restores the last chosen chapter; the value must be a valid index into myListData1 once
        // InitKJ fills it, or the get calls there throw.
        iSelectPhoneticItem = global.PinYinSelectMulu;

        // 自定义Actionbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_pin_yin_kx_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView title_tv = findViewById(R.id.actionbar_title_pin_yin_kx_main_name);
            title_tv.setText(R.string.str_main_kx1);

            kjEsc = findViewById(R.id.actionbar_title_pin_yin_kx_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }
        // Order matters: InitKJ fills myListData1, and LoadData then reads the selected entry from
        // it.
        InitKJ();
        LoadData();

        // 腾讯广告
        myBanner = findViewById(R.id.banner_pin_yin_kx_main);
        global.Tencent_ShowNativeAD(myBanner, nativeAD, nativeADView, 2);
    }

    private void InitKJ() {
        // Pictures are written under PinYinLocalBaseAddr later, so the directory is created first
        // if it is absent.
        if (!global.fileIsExists(global.PinYinLocalBaseAddr)) {
            global.fileMkDir(global.PinYinLocalBaseAddr);
        }
        myListData1.clear();
        // The first entry is the all-syllables option; its Mulu0 of -1 is never read, because
        // LoadData uses Mulu0 only when mode is 1.
        HashMap<String, Object> item = new HashMap<>();
        item.put("Eng0", "");
        item.put("Eng1", "");
        item.put("Eng2", "47个汉语拼音");
        item.put("mode", 0);
        item.put("Mulu0", -1);
        myListData1.add(item);

        CodeConvertClass code = new CodeConvertClass();

        // Resets the library cursor to the root so GetMaxItem counts the top-level chapters, not
        // the children of whatever path was left selected.
        global.mypinyin.myBaseLib.GoRoot();
        int iMax = global.mypinyin.myBaseLib.GetMaxItem();
        for (int i = 0; i < iMax; i++) {
            int idx = global.mypinyin.myBaseLib.GetData(i);
            // Eng2 is the chapter's first text field, and Eng1 is a numbering symbol made from
            // position i, followed by a space.
            String title = global.mypinyin.myBaseLib.ReadContentEx(idx, 0),
                    symbol = code.GetNumberSymbol(i, 0) + " ";
            item = new HashMap<>();
            item.put("Eng0", "");
            item.put("Eng1", symbol);
            item.put("Eng2", title);
            item.put("mode", 1);
            item.put("Mulu0", i);
            myListData1.add(item);
        }

        kjLLShowPhonetic = findViewById(R.id.ll_pin_yin_kx_main_mulu);
        kjLLShowPhonetic.setOnClickListener(myClickListener);

        kjSelectPhonetic = findViewById(R.id.tv_pin_yin_kx_main_mulu);
        // Shows the numbering symbol and title of the restored chapter; for the all entry Eng1 is
        // empty, so the label starts with a space.
        String s = String.format("%s %s",
                myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),
                myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
        kjSelectPhonetic.setText(s);

    }

    private void LoadData() {
        // ListView数据
        myListData.clear();

        iMaxItem = 0;
        // Both values are stored as Integer, and Integer.hashCode returns the int itself, so this
        // reads mode and Mulu0 back as plain ints.
        int mode = myListData1.get(iSelectPhoneticItem).get("mode").hashCode(),
                iCurrMulu0 = myListData1.get(iSelectPhoneticItem).get("Mulu0").hashCode();
        if (mode == 1) {
            // 本音节口型
            global.mypinyin.myBaseKXLib.GoRoot();
            // Descends from the root into the selected chapter so that GetMaxItem and GetData
            // refer to that chapter's items.
            global.mypinyin.myBaseKXLib.GoNextPath(iCurrMulu0);

            int iMax = global.mypinyin.myBaseKXLib.GetMaxItem();

            for (int i = 0; i < iMax; i++) {
                int idx = global.mypinyin.myBaseKXLib.GetData(i);
                String eng = global.mypinyin.myBaseKXLib.ReadContentEx(idx, 0),
                        chi = global.mypinyin.myBaseKXLib.ReadContentEx(idx, 1);
                // Each file name holds the chapter and the item as three digits each, so chapter
                // 2, item 5 gives /kx_002005.jpg; names stay distinct while both indexes are below
                // 1000.
                String localPath = global.PinYinLocalBaseAddr + String.format("/kx_%03d%03d.jpg", iCurrMulu0, i);
                // Field 2 of item i is the picture; the grid decodes this file in getView, so it
                // must be written before the adapter is set below.
                global.mypinyin.myBaseKXLib.ReadContentToFileByPosition(i, 2, localPath);

                // 格式化
                HashMap<String, Object> map = new HashMap<>();
                map.put("Eng", eng);
                map.put("Chi", chi);
                map.put("PicAddr", localPath);
                map.put("Mulu0", iCurrMulu0);
                map.put("Mulu1", i);

                myListData.add(map);
                iMaxItem++;
            }
        } else {
            // 所有音节口型
            global.mypinyin.myBaseKXLib.GoRoot();
            int iMax = global.mypinyin.myBaseKXLib.GetMaxItem();
            for (int i = 0; i < iMax; i++) {
                // Each chapter is entered and its items are read, then GoPrePath steps back to the
                // root level so that GoNextPath(i + 1) starts from the same place.
                global.mypinyin.myBaseKXLib.GoNextPath(i);
                int iLimit = global.mypinyin.myBaseKXLib.GetMaxItem();
                for (int j = 0; j < iLimit; j++) {
                    int idx = global.mypinyin.myBaseKXLib.GetData(j);
                    String eng = global.mypinyin.myBaseKXLib.ReadContentEx(idx, 0),
                            chi = global.mypinyin.myBaseKXLib.ReadContentEx(idx, 1);
                    // 图片保存到本地
                    String localPath = global.PinYinLocalBaseAddr + String.format("/kx_%03d%03d.jpg", i, j);
                    global.mypinyin.myBaseKXLib.ReadContentToFileByPosition(j, 2, localPath);

                    // 格式化
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("Eng", eng);
                    map.put("Chi", chi);
                    map.put("PicAddr", localPath);
                    map.put("Mulu0", i);
                    map.put("Mulu1", j);

                    myListData.add(map);
                    iMaxItem++;
                }
                global.mypinyin.myBaseKXLib.GoPrePath();
            }

        }

        // A new adapter is built on every load, so a chapter change rebinds the grid instead of
        // notifying the old adapter.
        myListBook = this.findViewById(R.id.gridview_pin_yin_kx_main_list_content);
        myAdapter = new ListSimpleAdapter(
                PinYinKXMainActivity.this,
                myListData,//数据源
                R.layout.item_list_pin_yin_kx_main,//显示布局
                new String[]{"Eng"},
                new int[]{R.id.tv_pin_yin_kx_main_list_py});
        myListBook.setAdapter(myAdapter);
        myListBook.setOnItemClickListener(myItemClickListener);
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.actionbar_title_pin_yin_kx_main_esc) {
                PinYinKXMainActivity.this.finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            } else if (id == R.id.ll_pin_yin_kx_main_mulu) {
                // The dialog lists myListData1 itself, so a row's position in it is the same as an
                // index into myListData1.
                View view = LayoutInflater.from(PinYinKXMainActivity.this).inflate(R.layout.item_show_pin_yin_mulu, null);
                ListView myList = view.findViewById(R.id.lv_show_pin_yin_mulu_contents);

                SimpleAdapter adapter0 = new SimpleAdapter(PinYinKXMainActivity.this,
                        myListData1,
                        R.layout.item_list_pin_yin_mulu_contents_one,
                        new String[]{"Eng0", "Eng1", "Eng2"},//数据来源
                        new int[]{R.id.tv_list_pin_yin_mulu_contents_one_eng_0, R.id.tv_list_pin_yin_mulu_contents_one_eng_1, R.id.tv_list_pin_yin_mulu_contents_one_eng_2});
                myList.setAdapter(adapter0);

                TextView tv = new TextView(PinYinKXMainActivity.this);
                tv.setText(R.string.str_pin_yin_contents);
                tv.setPadding(20, 30, 20, 20);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(32);
                tv.setTextColor(Color.MAGENTA);

                // Taps outside do not close the dialog; it closes through the cancel button, the
                // back key, or a chapter pick.
                AlertDialog dialog = new AlertDialog.Builder(PinYinKXMainActivity.this)
                        .setCustomTitle(tv)
                        .setView(view)
                        .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // getButton only returns the button after show(), which is why the colour is
                // applied at this point.
                Button btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (btn != null) {
                    btn.setTextColor(ContextCompat.getColor(PinYinKXMainActivity.this, R.color.my_color_cyan));
                }

                MyDensityUtil mydensity = new MyDensityUtil();
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                // 宽度铺满屏幕，高度为屏幕高度的5/8
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Multiplying before dividing keeps integer precision: a screen 1600 pixels high
                // gives 1600 * 5 / 8 = 1000.
                layoutParams.height = mydensity.getScreenHeight(PinYinKXMainActivity.this) * 5 / 8;
                dialog.getWindow().setAttributes(layoutParams);

                myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked row's position is used directly as the new selection,
                        // because the dialog's adapter is backed by myListData1.
                        iSelectPhoneticItem = position;
                        String s = String.format("%s %s",
                                myListData1.get(iSelectPhoneticItem).get("Eng1").toString(),
                                myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
                        kjSelectPhonetic.setText(s);
                        // The grid is reloaded for the new chapter first; only then is the choice
                        // stored globally and saved for later visits.
                        LoadData();
                        dialog.cancel();

                        global.PinYinSelectMulu = iSelectPhoneticItem;
                        global.SaveSystemSettingData();
                    }
                });
            }
        }
    };

    /**
     * 列表项的点击事件
     */
    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        //第三个参数是被点击的选项的索引
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(PinYinKXMainActivity.this, PinYinKXShowActivity.class);
            // Passes the item's chapter and item indexes, not the grid position; the show activity
            // maps them to its own flat index over all chapters.
            intent.putExtra("Mulu0", myListData.get(position).get("Mulu0").hashCode());
            intent.putExtra("Mulu1", myListData.get(position).get("Mulu1").hashCode());

            PinYinKXMainActivity.this.startActivity(intent);
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the ad view, if one is held, before the activity is torn down.
        if (nativeADView != null) {
            nativeADView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Extends the text binding so that each cell also shows its picture, decoded from the PicAddr
     * file of the same row.
     */
    public class ListSimpleAdapter extends SimpleAdapter {
        private Context myContext;

        public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            myContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View myView = super.getView(position, convertView, parent);
            ImageView imgShowPic = myView.findViewById(R.id.iv_pin_yin_kx_main_list_pic);
            // Reads the outer myListData, which is the same list LoadData passed in. The file is
            // decoded again on every call, and a missing or unreadable file gives null, which
            // leaves the image empty.
            Bitmap myBitmap = BitmapFactory.decodeFile(myListData.get(position).get("PicAddr").toString());
            imgShowPic.setImageBitmap(myBitmap);
            imgShowPic.setScaleType(ImageView.ScaleType.FIT_XY);

            return myView;
        }
    }

}
