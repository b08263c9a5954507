/*
 * Plays the mouth-shape video and shows the text for one pinyin item, and lets the user step to
 * the previous or next item across all chapters. InitKJ flattens every chapter of myBaseKXLib into
 * myListData and turns the incoming Mulu0/Mulu1 pair into the flat index iCurrItem. LoadData then
 * shows that index, writing the video and cover picture to fixed local files. The left and right
 * panels move iCurrItem by one and call LoadData again, and onDestroy releases the player.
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

public class PinYinKXShowActivity extends AppCompatActivity {
    Global global;
    TextView kjTvTitleName, kjLeftPy, kjRightPy;
    ImageView kjEsc;
    TextView tvKXContent, kjCurrNum;
    FrameLayout kjflLeftPy, kjflRightPy;

    // 视频播放器
    public StandardGSYVideoPlayer myVideoPlayer;
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<>();

    /**
     * iCurrItem stays 0 if no item matches the passed indexes, so an unknown pair opens the first
     * item.
     */
    int iMaxItem = 0, iCurrItem = 0;
    int iCurrMulu0, iCurrMulu1;

    // Tencent 广告条
    ViewGroup myBanner;
    NativeExpressAD nativeAD;
    NativeExpressADView nativeADView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_yin_kx_show);

        // 获取全局变量
        global = (Global) getApplication();

        Intent intent = getIntent();
        // 传入的数据
        iCurrMulu0 = intent.getIntExtra("Mulu0", 0);
        iCurrMulu1 = intent.getIntExtra("Mulu1", 0);

        // 自定义Actionbar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_pin_yin_kx_show);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            kjTvTitleName = findViewById(R.id.actionbar_title_pin_yin_kx_show_name);

            kjEsc = findViewById(R.id.actionbar_title_pin_yin_kx_show_esc);
            kjEsc.setOnClickListener(myClickListener);
        }
        // InitKJ must run before LoadData, because it fills myListData and sets the iCurrItem that
        // LoadData indexes.
        InitKJ();
        LoadData();

        // 腾讯广告条
        myBanner = findViewById(R.id.banner_pin_yin_kx_show);
        global.Tencent_ShowNativeAD(myBanner, nativeAD, nativeADView, 1);
    }

    private void InitKJ() {
        // 创建本地目录
        if (!global.fileIsExists(global.PinYinLocalBaseAddr)) {
            global.fileMkDir(global.PinYinLocalBaseAddr);
        }

        // 读取数据
        myListData.clear();

        iMaxItem = 0;
        // Walks the whole tree in chapter-then-item order, the same order the main screen uses for
        // its all-chapters view.
        global.mypinyin.myBaseKXLib.GoRoot();
        int iMax = global.mypinyin.myBaseKXLib.GetMaxItem();
        for (int i = 0; i < iMax; i++) {
            global.mypinyin.myBaseKXLib.GoNextPath(i);
            int iLimit = global.mypinyin.myBaseKXLib.GetMaxItem();
            for (int j = 0; j < iLimit; j++) {

                // Records the flat position of the requested item; with 3 items in chapter 0,
                // chapter 1 item 2 becomes index 5.
                if ((iCurrMulu0 == i) && (iCurrMulu1 == j)) {
                    iCurrItem = iMaxItem;
                }
                int idx = global.mypinyin.myBaseKXLib.GetData(j);
                String eng = global.mypinyin.myBaseKXLib.ReadContentEx(idx, 0),
                        chi = global.mypinyin.myBaseKXLib.ReadContentEx(idx, 1);
                // Missing text becomes empty so that LoadData can call toString and replace on it.
                if (chi == null)
                    chi = "";

                // 格式化
                HashMap<String, Object> map = new HashMap<>();
                map.put("Eng", eng);
                map.put("Chi", chi);
                map.put("Mulu0", i);
                map.put("Mulu1", j);

                myListData.add(map);
                iMaxItem++;

            }

            // Steps back to the root level so that GoNextPath(i + 1) is resolved from the same
            // place.
            global.mypinyin.myBaseKXLib.GoPrePath();
        }

        tvKXContent = findViewById(R.id.tv_pin_yin_kx_show_content);
        myVideoPlayer = findViewById(R.id.video_pin_yin_kx_show_player);
        kjflLeftPy = findViewById(R.id.fl_pin_yin_kx_show_left);
        kjflLeftPy.setOnClickListener(myClickListener);

        kjflRightPy = findViewById(R.id.fl_pin_yin_kx_show_right);
        kjflRightPy.setOnClickListener(myClickListener);

        kjLeftPy = findViewById(R.id.tv_pin_yin_kx_show_left);
        kjRightPy = findViewById(R.id.tv_pin_yin_kx_show_right);

        kjCurrNum = findViewById(R.id.tv_pin_yin_kx_show_num);

    }

    private void LoadData() {
        // 显示数据
        String s = getString(R.string.str_main_kx1) + " - " + myListData.get(iCurrItem).get("Eng").toString();
        // The title joins the section name with the current item's pinyin.
        kjTvTitleName.setText(s);

        // 设置文件内容
        Spanned spannedHtml = Html.fromHtml(myListData.get(iCurrItem).get("Chi").toString().replace("➤", "").
                replace("口型：", "<font color='" + global.DefaultHzSelectColor + "'>口型：</font>"));
        // The text is parsed as HTML after the ➤ marker is removed and each 口型： label is wrapped
        // in a font tag in DefaultHzSelectColor, so any other markup in Chi is read as HTML too.
        tvKXContent.setText(spannedHtml);

        // 视频
        String cVideoPath = global.PinYinLocalBaseAddr + "/kx_0.mp4";
        // The cursor must point at the item's chapter before reading by position, so it goes to
        // the root and down again; it stays in that chapter afterwards.
        global.mypinyin.myBaseKXLib.GoRoot();
        global.mypinyin.myBaseKXLib.GoNextPath(myListData.get(iCurrItem).get("Mulu0").hashCode());
        // The video (field 6) and the cover (field 2) always use the same two file names, kx_0.mp4
        // and kx_0.jpg, whichever item is shown.
        global.mypinyin.myBaseKXLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(), 6, cVideoPath);

        // 封面图
        String path = global.PinYinLocalBaseAddr + "/kx_0.jpg";
        global.mypinyin.myBaseKXLib.ReadContentToFileByPosition(myListData.get(iCurrItem).get("Mulu1").hashCode(), 2, path);

        // 设置播放资源，第一个参数为播放地址，第二个参数true表示缓存播放，第三个为标题
        myVideoPlayer.setUp(cVideoPath, true, "");

        // 设置播放显示比例
        GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);
        // 不根据视频尺寸自动全屏
        myVideoPlayer.setAutoFullWithSize(false);
        // 隐藏标题和返回按钮
        myVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        myVideoPlayer.getBackButton().setVisibility(View.GONE);

        // 设置播放器封面图
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // The cover is set on a new ImageView, cropped to fill it, and handed to the player as its
        // thumbnail.
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        myVideoPlayer.setThumbImageView(imageView);

        // 设置播放器触摸
        myVideoPlayer.setIsTouchWiget(true);

        // 初始暂停
        myVideoPlayer.onVideoPause();

        // The neighbour labels show the adjacent items' pinyin, or "-" at either end of the list.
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

        // Shows a 1-based position; the first of 12 items reads 1/12.
        kjCurrNum.setText((iCurrItem + 1) + "/" + iMaxItem);
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.actionbar_title_pin_yin_kx_show_esc) {
                PinYinKXShowActivity.this.finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            } else if (vid == R.id.fl_pin_yin_kx_show_left) {
                // Each step stops at the ends, so iCurrItem stays within 0 to iMaxItem - 1 and
                // LoadData reruns only when the item really changes.
                if (iCurrItem > 0) {
                    iCurrItem--;
                    LoadData();
                }
            } else if (vid == R.id.fl_pin_yin_kx_show_right) {
                if (iCurrItem < (iMaxItem - 1)) {
                    iCurrItem++;
                    LoadData();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (nativeADView != null) {
            nativeADView.destroy();
        }
        // Stops and frees every player the video manager holds, not only this one.
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }

}
