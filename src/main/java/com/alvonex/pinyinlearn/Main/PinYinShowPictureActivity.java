/*
 * Displays one item of a chapter from the shared base library: its picture, pinyin and Chinese
 * text, with a tap on the picture playing its sound. The chapter and item indexes arrive as intent
 * extras and select the library path. The picture and sound are written out as files under the
 * local base directory before use. Playback runs through a background service whose intent is kept
 * in Global, and this screen stops that service when it starts new audio or closes.
 */
package com.alvonex.pinyinlearn.Main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Constants;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.System.MusicServiceOne;

/**
 * 一个拼音的图片、拼音和汉字；点图片播放读音
 */
public class PinYinShowPictureActivity extends AppCompatActivity {
    Global global;//全局变量
    ImageView kjEsc;
    ImageView kjPicture;
    int iMulu0 = 0;//章节
    int iMulu1 = 0;//章节中的项

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.actionbar_title_screen_esc) {
                EscActivity();
            } else if (id == R.id.iv_pin_yin_show_picture_pic) {
                PlayPyMp3();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_yin_show_picture);
        global = (Global) getApplicationContext();
        iMulu0 = getIntent().getIntExtra("Mulu0", 0);
        iMulu1 = getIntent().getIntExtra("Mulu1", 0);
        // The picture and sound are extracted into this directory, so it must exist before
        // anything is written.
        if (!global.fileIsExists(global.PinYinLocalBaseAddr)) {
            global.fileMkDir(global.PinYinLocalBaseAddr);
        }

        // The library object is shared through Global, so navigation restarts from the root. Field
        // 0 at the position GetData gives for iMulu0 becomes the title; the path then descends
        // into that chapter, and item iMulu1 supplies fields 0 and 1.
        global.mypinyin.myBaseLib.GoRoot();
        String strTitle = global.mypinyin.myBaseLib.ReadContentEx(global.mypinyin.myBaseLib.GetData(iMulu0), 0);
        global.mypinyin.myBaseLib.GoNextPath(iMulu0);
        int iTmp = global.mypinyin.myBaseLib.GetData(iMulu1);
        String strChinese0 = global.mypinyin.myBaseLib.ReadContentEx(iTmp, 0);
        String strChinese1 = global.mypinyin.myBaseLib.ReadContentEx(iTmp, 1);
        // 图片文件名与 PinYinMainActivity 相同
        String strPicAddr = global.PinYinLocalBaseAddr + String.format("/%03d%03d.jpg", iMulu0, iMulu1);
        // Writes field 2 of item iMulu1 to the picture file; chapter 2, item 15 gives 002015.jpg,
        // and the same name is rewritten on each opening.
        global.mypinyin.myBaseLib.ReadContentToFileByPosition(iMulu1, 2, strPicAddr);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_screen);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ((TextView) findViewById(R.id.actionbar_title_screen_name)).setText(strTitle);
            kjEsc = findViewById(R.id.actionbar_title_screen_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        kjPicture = findViewById(R.id.iv_pin_yin_show_picture_pic);
        // decodeFile returns null when the file is missing or undecodable, which leaves the image
        // empty instead of failing.
        kjPicture.setImageBitmap(BitmapFactory.decodeFile(strPicAddr));
        kjPicture.setOnClickListener(myClickListener);
        ((TextView) findViewById(R.id.tv_pin_yin_show_picture_py)).setText(strChinese0);
        ((TextView) findViewById(R.id.tv_pin_yin_show_picture_chi)).setText(strChinese1);
    }

    private void PlayPyMp3() {
        // Stops any playback already running before the shared sound file is overwritten.
        if (global.MusicPlayMode == 1) {
            stopService(global.MusicIntentOne);
        }

        // Slot 0 of the shared play list always gets the same file name, so each tap overwrites
        // the previous sound with field 4 of the current item.
        global.MusicCurrPlayPosition = 0;
        String strPath = global.PinYinLocalBaseAddr + "/PinYin0.mp3";
        global.MusicPlayNameOne[global.MusicCurrPlayPosition] = strPath;
        // Navigates again from the root instead of relying on where onCreate left the shared
        // library.
        global.mypinyin.myBaseLib.GoRoot();
        global.mypinyin.myBaseLib.GoNextPath(iMulu0);
        global.mypinyin.myBaseLib.ReadContentToFileByPosition(iMulu1, 4, strPath);

        // 启动后台音乐播放服务
        if (global.MusicPlayNameOne != null) {
            global.MusicIntentOne = new Intent();
            global.MusicIntentOne.putExtra("play_mode", Constants.MP3_PLAY_MODE_Pin_Yin_Show_Picture);
            global.MusicIntentOne.setClass(PinYinShowPictureActivity.this, MusicServiceOne.class);
            startService(global.MusicIntentOne);
        }
    }

    // 退出
    private void EscActivity() {
        finish();
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

    @Override
    protected void onDestroy() {
        // Stops playback started here so the sound does not outlast the screen.
        if (global.MusicPlayMode == 1) {
            stopService(global.MusicIntentOne);
        }
        super.onDestroy();
    }
}
