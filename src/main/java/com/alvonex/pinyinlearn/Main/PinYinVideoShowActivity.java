/*
 * Plays one pinyin video and shows its description, with previous and next buttons that step
 * through every entry across all paths of myBaseVideoLib. InitKJ flattens the whole library into
 * myListData in the same path-then-item order as PinYinVideoMainActivity's all-entries view. It
 * also finds the flat index of the Mulu0/Mulu1 pair passed in the Intent. LoadData then renders
 * the entry at iCurrItem, extracting its video and thumbnail to fixed file names that each load
 * overwrites. InitKJ must run before LoadData, which needs both the view fields and the list.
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

public class PinYinVideoShowActivity extends AppCompatActivity {
    Global global;

    /**
     * Path and item indices from the Intent; they are used only to locate the starting entry in
     * InitKJ.
     */
    int iCurrMulu0,iCurrMulu1;

    ImageView kjEsc;
    TextView kjTvTitleName;
    ViewGroup myBanner;

    NativeExpressAD nativeExpressAD;
    NativeExpressADView nativeExpressADView;

    ArrayList<HashMap<String, Object>> myListData =new ArrayList<>();
    /**
     * iCurrItem stays 0 if no entry matches the Intent pair, so the first entry is shown. It
     * always stays within 0 to iMaxItem-1.
     */
    int iMaxItem=0, iCurrItem=0;

    FrameLayout kjflLeftPy, kjflRightPy;
    TextView kjLeftPy, kjCurrNum, kjRightPy;

    public StandardGSYVideoPlayer myVideoPlayer;
    TextView tvVideoContent;

    @Override
    protected void onDestroy() {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }

        // Releases the player resources held through GSYVideoManager before the activity goes
        // away.
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_yin_video_show);
        global = (Global) PinYinVideoShowActivity.this.getApplication();

        Intent myGetIntent=getIntent();
        iCurrMulu0=myGetIntent.getIntExtra("Mulu0", 0);
        iCurrMulu1=myGetIntent.getIntExtra("Mulu1", 0);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_pin_yin_video_show);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            // kjTvTitleName is assigned only when an action bar exists, yet LoadData always writes
            // to it.
            kjTvTitleName = findViewById(R.id.actionbar_title_pin_yin_video_show_name);
            kjEsc = findViewById(R.id.actionbar_title_pin_yin_video_show_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        InitKJ();
        LoadData();

        myBanner = this.findViewById(R.id.banner_pin_yin_video_show);
        global.Tencent_ShowNativeAD(myBanner, nativeExpressAD, nativeExpressADView, 1);
    }

    private void InitKJ() {
        if(!global.fileIsExists(global.PinYinLocalBaseAddr)) {
            global.fileMkDir(global.PinYinLocalBaseAddr);
        }

        myListData.clear();
        iMaxItem=0;
        global.mypinyin.myBaseVideoLib.GoRoot();
        int iPathMax = global.mypinyin.myBaseVideoLib.GetMaxItem();
        for (int j = 0; j < iPathMax; j++) {
            global.mypinyin.myBaseVideoLib.GoNextPath(j);
            int iMax=global.mypinyin.myBaseVideoLib.GetMaxItem();
            for(int m=0;m<iMax;m++) {
                // Records the flat index before iMaxItem is incremented. For example, the third
                // item of the first path gives iCurrItem 2.
                if(iCurrMulu0==j && iCurrMulu1==m) iCurrItem=iMaxItem;
                int iItem = global.mypinyin.myBaseVideoLib.GetData(m);
                String tmpValueEng = global.mypinyin.myBaseVideoLib.ReadContentEx(iItem, 0); //读取英文
                String tmpValueChi = global.mypinyin.myBaseVideoLib.ReadContentEx(iItem, 1); //读取中文

                HashMap<String, Object> map = new HashMap<>();
                map.put("Eng", tmpValueEng);
                map.put("Chi", tmpValueChi);
                map.put("Mulu0", j);
                map.put("Mulu1", m);
                myListData.add(map);
                iMaxItem++;
            }
            // Returns from path j so the next GoNextPath starts from the same level.
            global.mypinyin.myBaseVideoLib.GoPrePath();
        }

        tvVideoContent = findViewById(R.id.tv_pin_yin_video_show_content);
        myVideoPlayer = findViewById(R.id.video_pin_yin_video_show_player);

        kjflLeftPy = findViewById(R.id.fl_pin_yin_video_show_left);
        kjflLeftPy.setOnClickListener(myClickListener);
        kjflRightPy = findViewById(R.id.fl_pin_yin_video_show_right);
        kjflRightPy.setOnClickListener(myClickListener);
        kjLeftPy = findViewById(R.id.tv_pin_yin_video_show_left);
        kjRightPy = findViewById(R.id.tv_pin_yin_video_show_right);
        kjCurrNum = findViewById(R.id.tv_pin_yin_video_show_num);
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int myID=v.getId();
            if(myID == R.id.actionbar_title_pin_yin_video_show_esc){
                PinYinVideoShowActivity.this.finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
            else if(myID == R.id.fl_pin_yin_video_show_left) {
                // Already on the first entry, the left button does nothing.
                if(iCurrItem>0)
                {
                    iCurrItem--;
                    LoadData();
                }
            }
            else if(myID == R.id.fl_pin_yin_video_show_right) {
                // With 10 entries and iCurrItem 9, the right button does nothing.
                if(iCurrItem<iMaxItem-1)
                {
                    iCurrItem++;
                    LoadData();
                }
            }
        }
    };

    private void LoadData() {
        String strTxtTemp = this.getString(R.string.str_main_video1) + " - " + myListData.get(iCurrItem).get("Eng").toString();
        kjTvTitleName.setText(strTxtTemp);

        // Strips the arrow symbol and colours each known label with DefaultHzSelectColor. The last
        // three labels are also preceded by a line break so they start on a new line.
        Spanned spanContent = Html.fromHtml(myListData.get(iCurrItem).get("Chi").toString()
                .replace("➤","")
                .replace("单韵母：", "<font color='"+global.DefaultHzSelectColor+"'>单韵母：</font>")
                .replace("声母：", "<font color='"+global.DefaultHzSelectColor+"'>声母：</font>")
                .replace("复韵母：", "<font color='"+global.DefaultHzSelectColor+"'>复韵母：</font>")
                .replace("前鼻韵母：", "<font color='"+global.DefaultHzSelectColor+"'>前鼻韵母：</font>")
                .replace("后鼻韵母：", "<font color='"+global.DefaultHzSelectColor+"'>后鼻韵母：</font>")
                .replace("发音要领：", "<br/><font color='"+global.DefaultHzSelectColor+"'>发音要领：</font>")
                .replace("记忆方法：", "<br/><font color='"+global.DefaultHzSelectColor+"'>记忆方法：</font>")
                .replace("四声读法：", "<br/><font color='"+global.DefaultHzSelectColor+"'>四声读法：</font>")
        );
        tvVideoContent.setText(spanContent);

        // One fixed file that every load overwrites with the current entry's video.
        String strVideoAddr = global.PinYinLocalBaseAddr + "/video_0.mp4";
        // GoRoot is needed because the previous load left the cursor inside a path without calling
        // GoPrePath.
        global.mypinyin.myBaseVideoLib.GoRoot();
        global.mypinyin.myBaseVideoLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode());
        // Field 5 of the item at position Mulu1 is the video; field 2 below is the thumbnail.
        global.mypinyin.myBaseVideoLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(), 5, strVideoAddr); //读取Video
        String strPicAddr = global.PinYinLocalBaseAddr + "/video_0.jpg";
        global.mypinyin.myBaseVideoLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(), 2, strPicAddr); //读取图片

        myVideoPlayer.setUp(strVideoAddr, true, "");
        // Set through a static GSYVideoType call, not on this player instance.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);
        myVideoPlayer.setAutoFullWithSize(false);

        myVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        myVideoPlayer.getBackButton().setVisibility(View.GONE);

        // Decodes the thumbnail just written to video_0.jpg and installs it as the player's cover
        // image.
        Bitmap bitmap = BitmapFactory.decodeFile(strPicAddr);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        myVideoPlayer.setThumbImageView(imageView);
        myVideoPlayer.setIsTouchWiget(true);
        // Pauses after the new source is set, so stepping to another entry does not continue
        // playback.
        myVideoPlayer.onVideoPause();

        // Shows the neighbouring entries' labels on the buttons, or "-" at either end of the list.
        if (iCurrItem > 0) {
            kjLeftPy.setText(myListData.get(iCurrItem - 1).get("Eng").toString());
        } else {
            kjLeftPy.setText("-");
        }
        if (iCurrItem < iMaxItem - 1) {
            kjRightPy.setText(myListData.get(iCurrItem + 1).get("Eng").toString());
        } else {
            kjRightPy.setText("-");
        }
        // 1-based counter, so iCurrItem 0 of 10 entries shows "1/10".
        kjCurrNum.setText((iCurrItem+1) + "/" + iMaxItem);
    }

}
