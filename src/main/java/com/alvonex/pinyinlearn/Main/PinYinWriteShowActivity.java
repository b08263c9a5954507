/*
 * Plays the stroke-writing video and shows the writing notes for one pinyin item, with previous
 * and next navigation across every item in every branch. InitKJ flattens the myBaseWriteLib tree
 * into myListData and finds the flat index of the branch and item passed in the Intent. Each call
 * to LoadData exports that item's video and thumbnail to fixed file names, overwriting the
 * previous ones. It then sets up the player in a paused state and refreshes the title, notes,
 * neighbour labels and counter. The left and right buttons move iCurrItem within the list and call
 * LoadData again.
 */
package com.alvonex.pinyinlearn.Main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Global;

import java.util.ArrayList;
import java.util.HashMap;

public class PinYinWriteShowActivity extends AppCompatActivity {
    Global global;

    //设定全局安卓控件对象区域
    TextView kjTvTitleName;
    ImageView kjEsc;
    TextView tvWriteContent;
    public StandardGSYVideoPlayer myVideoPlayer;

    FrameLayout kjflLeftPy;
    FrameLayout kjflRightPy;
    TextView kjLeftPy,kjRightPy,kjCurrNum;

    NativeExpressAD nativeExpressAd;//广告对象
    NativeExpressADView nativeExpressAdView;
    ViewGroup myBanner;

    //设定全局变量
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<HashMap<String, Object>>();
    int iMaxItem=0;
    int iCurrItem=0;
    /**
     * The branch and item indexes from the Intent, used only to locate the starting entry in the
     * flat list.
     */
    int iCurrMulu0,iCurrMulu1;

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.actionbar_title_pin_yin_write_show_esc) {
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            } else if (id == R.id.fl_pin_yin_write_show_left) {
                    // The first item has no previous item, so the tap is ignored.
                    if(iCurrItem <=0){return;}
                    iCurrItem -=1;
                    LoadData();
            } else if (id == R.id.fl_pin_yin_write_show_right) {
                    // With iMaxItem 10 and iCurrItem 9, a right tap does nothing.
                    if(iCurrItem >=iMaxItem-1){return;}
                    iCurrItem +=1;
                    LoadData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_yin_write_show);
        global = (Global) getApplication();
        Intent myIntent = getIntent();
        // A missing extra defaults to 0, which selects the first item of the first branch.
        iCurrMulu0 = myIntent.getIntExtra("Mulu0",0);
        iCurrMulu1 = myIntent.getIntExtra("Mulu1",0);

        //初始化actionbar
        ActionBar actionBar = getSupportActionBar();//自定义actionbar标题
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_pin_yin_write_show);
            actionBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            kjTvTitleName = findViewById(R.id.actionbar_title_pin_yin_write_show_name);

            kjEsc = findViewById(R.id.actionbar_title_pin_yin_write_show_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        // InitKJ must come first: it fills myListData, sets iCurrItem and looks up the views that
        // LoadData writes to.
        InitKJ();
        LoadData();

        myBanner = findViewById(R.id.banner_pin_yin_write_show);
        global.Tencent_ShowNativeAD(myBanner, nativeExpressAd, nativeExpressAdView, 1);
    }
    private void InitKJ() {
        //显示目录数据
        if(global.fileIsExists(global.PinYinLocalBaseAddr)==false){global.fileMkDir(global.PinYinLocalBaseAddr);}
        myListData.clear();
        iMaxItem = 0;

        //读取整个目录内容
        global.mypinyin.myBaseWriteLib.GoRoot();

        int aMaxItem1 = global.mypinyin.myBaseWriteLib.GetMaxItem();
        for (int i1 = 0; i1 < aMaxItem1; i1++) {
            global.mypinyin.myBaseWriteLib.GoNextPath(i1);

            final int nMaxItem = global.mypinyin.myBaseWriteLib.GetMaxItem();
            for (int i = 0; i < nMaxItem; i++) {
                // The item's flat position is iMaxItem before the increment. If no item matches,
                // iCurrItem stays 0.
                if(iCurrMulu0==i1&&iCurrMulu1==i){iCurrItem=iMaxItem;}//定位传入的当前项

                int iData = global.mypinyin.myBaseWriteLib.GetData(i);
                String Eng = global.mypinyin.myBaseWriteLib.ReadContentEx(iData, 0);
                String Chi = global.mypinyin.myBaseWriteLib.ReadContentEx(iData, 1);
                // A missing note becomes an empty string, which LoadData treats as no text and
                // hides the view.
                if(Chi==null){Chi="";}

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Eng", Eng);
                map.put("Chi",Chi);
                map.put("Mulu0", i1);
                map.put("Mulu1", i);
                myListData.add(map);
                iMaxItem++;
            }

            // Return to the parent level so the next GoNextPath(i1) resolves a sibling branch.
            global.mypinyin.myBaseWriteLib.GoPrePath();
        }

        //显示播放控件
        tvWriteContent = findViewById(R.id.tv_pin_yin_write_show_content);
        myVideoPlayer = findViewById(R.id.video_pin_yin_write_show_player);

        kjflLeftPy =findViewById(R.id.fl_pin_yin_write_show_left);
        kjflLeftPy.setOnClickListener(myClickListener);
        kjflRightPy =findViewById(R.id.fl_pin_yin_write_show_right);
        kjflRightPy.setOnClickListener(myClickListener);
        kjLeftPy=findViewById(R.id.tv_pin_yin_write_show_left);
        kjRightPy=findViewById(R.id.tv_pin_yin_write_show_right);
        kjCurrNum=findViewById(R.id.tv_pin_yin_write_show_num);
    }
    private void LoadData() {//显示数据视频和文字信息
        // The action bar title combines the section name and the current item's Eng text.
        String iTitleString=getString(R.string.str_main_write1)+" - "+myListData.get(iCurrItem).get("Eng").toString();
        kjTvTitleName.setText(iTitleString);

        //文字的显示
        String iChi=myListData.get(iCurrItem).get("Chi").toString();
        if(iChi.isEmpty()){
            tvWriteContent.setVisibility(View.GONE);
        }else{
            // Arrow markers are removed. The two label prefixes are coloured with
            // DefaultHzSelectColor, and a line break is inserted before the "大写：" label so it
            // starts on its own line.
            String iTemp1=iChi.replace("➤","");
            tvWriteContent.setVisibility(View.VISIBLE);
            iTemp1=iTemp1.replace("书写：","<font color='"+global.DefaultHzSelectColor+"'>书写：</font>");
            iTemp1=iTemp1.replace("大写：","<br/><font color='"+global.DefaultHzSelectColor+"'>大写：</font>");//添加大写信息
            Spanned iShowContent = Html.fromHtml(iTemp1);
            tvWriteContent.setText(iShowContent);
        }

        //显示视频
        String aVideoAddr = global.PinYinLocalBaseAddr + "/write_0.mp4";
        global.mypinyin.myBaseWriteLib.GoRoot();
        // Mulu0 and Mulu1 are Integers, and hashCode returns their values. The library is moved to
        // the item's branch, and then content 5 of that item is written as the video.
        global.mypinyin.myBaseWriteLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode());
        global.mypinyin.myBaseWriteLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(), 5, aVideoAddr);

        //视频缩略图
        String aPicFile = global.PinYinLocalBaseAddr +"/write_0.jpg";
        // Content 2 of the same item becomes the thumbnail. This relies on the library still being
        // positioned in the branch reached above.
        global.mypinyin.myBaseWriteLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(), 2, aPicFile);


        myVideoPlayer.setUp(aVideoAddr, true, "");
        // 画面显示类型
        GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);
        myVideoPlayer.setAutoFullWithSize(false);
        myVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        myVideoPlayer.getBackButton().setVisibility(View.GONE);

        //显示视频本地缩略图
        Bitmap bitmap = BitmapFactory.decodeFile(aPicFile);
        // A new cover view is built on each load from the freshly written thumbnail file.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        myVideoPlayer.setThumbImageView(imageView);// 增加封面
        myVideoPlayer.setIsTouchWiget(true);

        //暂停模式
        myVideoPlayer.onVideoPause();

        // Neighbour labels show the adjacent items' Eng text, or "-" at either end. For example,
        // at index 0 the left label shows "-" and the right label shows item 1.
        if(iCurrItem >0){ kjLeftPy.setText(myListData.get(iCurrItem-1).get("Eng").toString()); }
        else{kjLeftPy.setText("-");}
        if(iCurrItem <iMaxItem-1){ kjRightPy.setText(myListData.get(iCurrItem+1).get("Eng").toString()); }
        else{kjRightPy.setText("-");}

        // The position is shown one-based, so the first of 10 items reads "1/10".
        kjCurrNum.setText((iCurrItem +1)+"/"+iMaxItem);
    }

    @Override
    protected void onDestroy() {
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
        }
        // All players are released, so playback stops when the screen closes.
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }
}
