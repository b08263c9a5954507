/*
 * Shows a grid of pinyin video entries, each with a thumbnail and a label, filtered by a chapter
 * picked from a pop-up list. onCreate restores the saved chapter index from the application-wide
 * Global. InitKJ builds the chapter list myListData1 from myBaseLib. LoadData walks myBaseVideoLib
 * to fill myListData, writing each thumbnail to a file under PinYinLocalBaseAddr that the adapter
 * later decodes. Picking a chapter re-runs LoadData and saves the index back to Global, and
 * tapping a cell opens PinYinVideoShowActivity with that entry's two path indices. InitKJ must run
 * before LoadData, which reads the selected chapter's mode and path from myListData1.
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

public class PinYinVideoMainActivity extends AppCompatActivity {
    Global global;

    ImageView kjEsc;
    ViewGroup myBanner;

    NativeExpressAD nativeExpressAD;
    NativeExpressADView nativeExpressADView;

    LinearLayout kjLLShowPhonetic;
    TextView kjSelectPhonetic;

    /**
     * iMaxItem counts the entries LoadData puts into myListData and is reset to 0 at the start of
     * every load.
     */
    int iMaxItem=0, iCurrItem=-1;
    NoScrollGridView myListBook;
    ListSimpleAdapter myAdapter;
    /**
     * One map per grid cell with keys Eng, Chi, PicAddr, Mulu0 and Mulu1. It is rebuilt by each
     * LoadData, and the adapter reads it by position, so it must stay the list the adapter was
     * built over.
     */
    ArrayList<HashMap<String , Object>> myListData =new ArrayList<>();

    /**
     * Index into myListData1, where 0 is the all-entries item and k greater than 0 is root item
     * k-1 of myBaseLib. It must stay below myListData1.size() or the get calls that use it throw.
     */
    int iSelectPhoneticItem=0;
    /**
     * Chapter list for the dialog. Element 0 has mode 0 and Mulu0 -1, and element k+1 has mode 1
     * and Mulu0 k.
     */
    ArrayList<HashMap<String, Object>> myListData1 = new ArrayList<>();

    /**
     * SimpleAdapter binds only the Eng text; this subclass adds the thumbnail image for each cell.
     */
    public class ListSimpleAdapter extends SimpleAdapter {
        private Context myContext;
        public ListSimpleAdapter(Context c, List<? extends Map<String, ?>> data
                , int resource, String[] from, int[] to)  {
            super(c, data, resource, from, to);
            this.myContext = c;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            View v = super.getView(position, convertView, parent);

            ImageView myImageView = v.findViewById(R.id.iv_pin_yin_video_main_list_pic);
            // Indexes the activity's myListData by position, which matches because this adapter is
            // always built over that same list. If the file cannot be decoded, BitmapFactory
            // returns null and the image is cleared.
            Bitmap bmp= BitmapFactory.decodeFile(myListData.get(position).get("PicAddr").toString());
            myImageView.setImageBitmap(bmp);
            myImageView.setScaleType(ImageView.ScaleType.FIT_XY); // 设置显示图片的缩放方式
            return v;
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded because the field starts null.
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_yin_video_main);
        global = (Global) PinYinVideoMainActivity.this.getApplication();

        // Must be set before InitKJ, which uses it to build the chapter label.
        iSelectPhoneticItem = global.PinYinSelectMulu;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_pin_yin_video_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView txtTitle = findViewById(R.id.actionbar_title_pin_yin_video_main_name);
            txtTitle.setText(R.string.str_main_video1);
            kjEsc = findViewById(R.id.actionbar_title_pin_yin_video_main_esc) ;
            kjEsc.setOnClickListener(myClickListener);
        }

        // InitKJ fills myListData1 first, because LoadData looks up the selected chapter in it.
        InitKJ();
        LoadData();

        myBanner = this.findViewById(R.id.banner_pin_yin_video_main);
        global.Tencent_ShowNativeAD(myBanner, nativeExpressAD, nativeExpressADView, 1);
    }

    private void InitKJ() {
        // The directory must exist before LoadData writes thumbnail files into it.
        if(!global.fileIsExists(global.PinYinLocalBaseAddr)) {
            global.fileMkDir(global.PinYinLocalBaseAddr);
        }

        // Cleared so that calling InitKJ again does not duplicate the chapters.
        myListData1.clear();
        // First entry: mode 0 makes LoadData list every path, and its Mulu0 of -1 is never used as
        // a path.
        HashMap<String, Object> map = new HashMap<>();
        map.put("Eng0", "");
        map.put("Eng1", "");
        map.put("Eng2", "47个汉语拼音");
        map.put("mode", 0);
        map.put("Mulu0",-1);
        myListData1.add(map);

        int iItemMax=0;
        int iPos=0;
        int iNum=0;
        String strNum="";
        String tmpValue="";
        CodeConvertClass myConvertClass = new CodeConvertClass();
        // Reset to the root so GetMaxItem and GetData below count and read the top-level items.
        this.global.mypinyin.myBaseLib.GoRoot();
        iItemMax=this.global.mypinyin.myBaseLib.GetMaxItem();
        for(iPos=0;iPos<iItemMax;iPos++)
        {
            iNum=this.global.mypinyin.myBaseLib.GetData(iPos);
            tmpValue=this.global.mypinyin.myBaseLib.ReadContentEx(iNum,0);

            // Number prefix for the row, followed by a space, shown before the item text in Eng2.
            strNum=myConvertClass.GetNumberSymbol(iPos,0)+" ";

            HashMap<String, Object> map1 = new HashMap<>();
            map1.put("Eng0", "");
            map1.put("Eng1", strNum);
            map1.put("Eng2", tmpValue);
            map1.put("mode", 1);
            map1.put("Mulu0", iPos);
            myListData1.add(map1);
        }

        kjLLShowPhonetic = findViewById(R.id.ll_pin_yin_video_main_mulu);
        kjLLShowPhonetic.setOnClickListener(myClickListener);

        kjSelectPhonetic = findViewById(R.id.tv_pin_yin_video_main_mulu);
        // Label is "Eng1 Eng2"; for entry 0 Eng1 is empty, so the text begins with a space.
        String strItem = String.format("%s %s", myListData1.get(iSelectPhoneticItem).get("Eng1").toString()
                                                       ,myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
        kjSelectPhonetic.setText(strItem);
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int myID=v.getId();
            if(myID == R.id.actionbar_title_pin_yin_video_main_esc){
                PinYinVideoMainActivity.this.finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
            else if(myID == R.id.ll_pin_yin_video_main_mulu){
                LayoutInflater factory = LayoutInflater.from(PinYinVideoMainActivity.this);
                // Inflated without a parent because the dialog becomes its container through
                // setView.
                final View textEntryView = factory.inflate(R.layout.item_show_pin_yin_mulu, null);
                ListView myPhoneticList=textEntryView.findViewById(R.id.lv_show_pin_yin_mulu_contents);

                // Bound directly to myListData1, so a tapped row's position equals the index
                // stored in iSelectPhoneticItem.
                myPhoneticList.setAdapter(new SimpleAdapter(PinYinVideoMainActivity.this, myListData1
                        , R.layout.item_list_pin_yin_mulu_contents_one,
                        new String[] {"Eng0","Eng1","Eng2"},
                        new int[] {R.id.tv_list_pin_yin_mulu_contents_one_eng_0,R.id.tv_list_pin_yin_mulu_contents_one_eng_1, R.id.tv_list_pin_yin_mulu_contents_one_eng_2}));

                TextView myTitle=new TextView(PinYinVideoMainActivity.this);
                myTitle.setText(R.string.str_pin_yin_contents);
                myTitle.setPadding(20, 30, 20, 20);
                myTitle.setGravity(Gravity.CENTER);
                myTitle.setTextSize(32.0f);
                myTitle.setTextColor(Color.MAGENTA);
                AlertDialog myAlertDialog = new AlertDialog.Builder(PinYinVideoMainActivity.this)
                        .setCustomTitle(myTitle)
                        .setView(textEntryView)
                        .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).create();
                // The dialog closes only through Cancel or by picking a row.
                myAlertDialog.setCanceledOnTouchOutside(false);
                myAlertDialog.show();

                // getButton is called after show() because the button exists only once the dialog
                // is built; the null check covers a missing button.
                Button btnNegative=myAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if(btnNegative!=null) {
                    btnNegative.setTextColor(getResources().getColor(R.color.my_color_cyan));
                }

                MyDensityUtil densityUtil=new MyDensityUtil();
                // Window attributes are changed after show(). The width fills the screen and the
                // height is 5/8 of the screen height, so a reported height of 1600 gives 1000.
                WindowManager.LayoutParams params = myAlertDialog.getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.FILL_PARENT;
                params.height = densityUtil.getScreenHeight(PinYinVideoMainActivity.this)*5/8;
                myAlertDialog.getWindow().setAttributes(params);

                myPhoneticList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped row position is also the index into myListData1.
                        iSelectPhoneticItem=position;
                        String strItem = String.format("%s %s", myListData1.get(iSelectPhoneticItem).get("Eng1").toString()
                                ,myListData1.get(iSelectPhoneticItem).get("Eng2").toString());
                        kjSelectPhonetic.setText(strItem);
                        // Runs after iSelectPhoneticItem is updated, because LoadData reads mode
                        // and Mulu0 from that index.
                        LoadData();
                        myAlertDialog.cancel();

                        // Persisted so the next onCreate restores the same chapter.
                        global.PinYinSelectMulu=iSelectPhoneticItem;
                        global.SaveSystemSettingData();
                    }
                });
            }
        }
    };

    private void LoadData() {
        myListData.clear();
        iMaxItem=0;
        // Values are stored as boxed Integers, and Integer.hashCode returns the int value itself,
        // so this just unboxes mode and Mulu0.
        int iMode = myListData1.get(iSelectPhoneticItem).get("mode").hashCode();
        int iPath = myListData1.get(iSelectPhoneticItem).get("Mulu0").hashCode();
        // Mode 1 lists only the items under path iPath. Mode 0 (the first chapter) walks every
        // path in order.
        if(iMode==1) {
            global.mypinyin.myBaseVideoLib.GoRoot();
            global.mypinyin.myBaseVideoLib.GoNextPath(iPath);
            int iPathMax = global.mypinyin.myBaseVideoLib.GetMaxItem();
            for (int j = 0; j < iPathMax; j++) {
                int iItem = global.mypinyin.myBaseVideoLib.GetData(j);
                String tmpValueEng = global.mypinyin.myBaseVideoLib.ReadContentEx(iItem, 0); //读取英文
                String tmpValueChi = global.mypinyin.myBaseVideoLib.ReadContentEx(iItem, 1); //读取中文
                // Path and item are zero-padded to three digits, so iPath 2 and j 5 give
                // "/video_002005.jpg".
                String strPicAddr = global.PinYinLocalBaseAddr + String.format("/video_%03d%03d.jpg", iPath, j);
                // Writes field 2 of the item at position j to strPicAddr; the adapter later
                // decodes this file in getView.
                global.mypinyin.myBaseVideoLib.ReadContentToFileByPosition(j, 2, strPicAddr); //读取图片

                HashMap<String, Object> map = new HashMap<>();
                map.put("Eng", tmpValueEng);
                map.put("Chi", tmpValueChi);
                map.put("PicAddr", strPicAddr);
                // Mulu0 and Mulu1 are passed to the show activity, which uses them to find this
                // entry in its own flattened list.
                map.put("Mulu0", iPath);
                map.put("Mulu1", j);
                myListData.add(map);
                iMaxItem++;
            }
        }
        else
        {
            global.mypinyin.myBaseVideoLib.GoRoot();
            int iPathMax = global.mypinyin.myBaseVideoLib.GetMaxItem();
            for (int j = 0; j < iPathMax; j++) {
                // Each GoNextPath(j) is paired with the GoPrePath() at the end of the iteration,
                // so every index j is resolved from the same level.
                global.mypinyin.myBaseVideoLib.GoNextPath(j);
                int iMax=global.mypinyin.myBaseVideoLib.GetMaxItem();
                for(int m=0;m<iMax;m++) {
                    int iItem = global.mypinyin.myBaseVideoLib.GetData(m);
                    String tmpValueEng = global.mypinyin.myBaseVideoLib.ReadContentEx(iItem, 0); //读取英文
                    String tmpValueChi = global.mypinyin.myBaseVideoLib.ReadContentEx(iItem, 1); //读取中文
                    // Uses the same naming as the single-path branch, so an entry always writes to
                    // the same thumbnail file in either mode.
                    String strPicAddr = global.PinYinLocalBaseAddr + String.format("/video_%03d%03d.jpg", j, m);
                    global.mypinyin.myBaseVideoLib.ReadContentToFileByPosition(m, 2, strPicAddr); //读取图片

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("Eng", tmpValueEng);
                    map.put("Chi", tmpValueChi);
                    map.put("PicAddr", strPicAddr);
                    map.put("Mulu0", j);
                    map.put("Mulu1", m);
                    myListData.add(map);
                    iMaxItem++;
                }
                global.mypinyin.myBaseVideoLib.GoPrePath();
            }
        }

        // A new adapter is created on every load rather than refreshing the old one, and the view
        // is looked up again each time.
        myListBook= this.findViewById(R.id.gridview_pin_yin_video_main_list_content);
        myAdapter = new ListSimpleAdapter(PinYinVideoMainActivity.this,myListData,R.layout.item_list_pin_yin_video_main
                ,new String[] {"Eng"},new int[] {R.id.tv_pin_yin_video_main_list_py});
        myListBook.setAdapter(myAdapter);
        myListBook.setOnItemClickListener(myItemClickListener);

    }

    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            Intent mIntent = new Intent();
            mIntent.setClass(PinYinVideoMainActivity.this, PinYinVideoShowActivity.class);
            // Unboxes the stored indices; the show activity reads them back with a default of 0.
            mIntent.putExtra("Mulu0",myListData.get(position).get("Mulu0").hashCode());
            mIntent.putExtra("Mulu1",myListData.get(position).get("Mulu1").hashCode());
            startActivity(mIntent);
        }
    };

}
