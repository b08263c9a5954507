/*
 * Shows one entry from a list of Chinese characters handed over by the launching intent, reading
 * its text from a local binary knowledge file through BaseLibClass and turning each <py>…</py>
 * segment into a clickable link. onCreate reads the position and list, registers the music
 * broadcast receiver, then InitKJ opens the file and binds the views before ShowCurrContent first
 * renders. The left and right frames move HZPosition and re-render the entry. Clicking a link
 * extracts one audio field of the current entry into py.mp3 and starts MusicServiceOne through the
 * shared Global fields. onDestroy releases the ad view, the receiver and the file.
 */
package com.alvonex.pinyinlearn.ChineseLearn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.commonfunc.FileSystemClass;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Constants;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.System.MusicServiceOne;
import com.alvonex.pinyinlearn.System.SpanTextView;
import com.alvonex.zuokufunc.BaseLibClass;

import java.util.ArrayList;
import java.util.HashMap;

public class ChineseLearn100DyzShowActivity extends AppCompatActivity {

    Global global;
    FileSystemClass fsLib = new FileSystemClass();
    BaseLibClass myBaseLib = new BaseLibClass();
    String UrlBookName, LocalBookName;
    ImageView kjEsc, kjInfo;
    FrameLayout kjflLeftPy, kjflRightPy;
    TextView kjLeftPy, kjRightPy;
    TextView kjCurrHz, kjCurrNum;
    SpanTextView kjCurrContent;
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<>();       // 原始列表数据
    /**
     * Rebuilt on every render; the index of each map is also its link text and its sign value.
     */
    ArrayList<HashMap<String, Object>> myListData1 = new ArrayList<>();       // 内容列表数据
    /**
     * Index into myListData, 0 when the intent has no "position" extra; the left and right
     * handlers keep it between 0 and iMaxItem-1.
     */
    int HZPosition;
    int iMaxItem;


    MyMusicReceiver receiverMusic=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_learn_100_dyz_show);
        global = (Global) getApplicationContext();
        Intent i = getIntent();
        HZPosition=i.getIntExtra("position", 0);
        myListData=(ArrayList<HashMap<String, Object>>) i.getSerializableExtra("hzlist");


        // 加载actionbar的定制内容
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_chinese_learn_100_dyz_show);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tv=findViewById(R.id.actionbar_title_chinese_learn_100_dyz_show_name);
            kjEsc=findViewById(R.id.actionbar_title_chinese_learn_100_dyz_show_esc);
            kjEsc.setOnClickListener(myClickListener);
            kjInfo=findViewById(R.id.actionbar_title_chinese_learn_100_dyz_show_info);
            kjInfo.setOnClickListener(myClickListener);
        }

        receiverMusic=new MyMusicReceiver();
        IntentFilter filterMusic=new IntentFilter();
        filterMusic.addAction("com.alvonex.pinyinlearn.musicserviceone");
        // Registered on every create and unregistered in onDestroy, so the two calls must stay
        // paired.
        registerReceiver(receiverMusic,filterMusic);


        // 初始化知识库数据
        InitKJ();

        // 广告
        myBanner=findViewById(R.id.ads_chinese_learn_100_dyz_show);
        global.Tencent_ShowNativeAD(myBanner,nativeExpressAD,nativeExpressADView,2);

    }
    // 初始化知识库数据
    private void InitKJ() {
        LocalBookName = "/data/data/com.alvonex.pinyinlearn/ChineseLearn100DYZ/hz_knowledge_100_dyz.bin";
        // A return of 0 is treated as a successful open; any other value closes the activity
        // before any view is bound, so ShowCurrContent never runs.
        if (fsLib.fs_open(LocalBookName, 0) == 0) {
            myBaseLib.Open(fsLib, 0);
            // Fixed at the size of the passed list; it bounds navigation and feeds the "n/total"
            // counter.
            iMaxItem=myListData.size();
            kjCurrHz=findViewById(R.id.tv_chinese_learn_100_dyz_show_hz);
            kjCurrContent=findViewById(R.id.tv_chinese_learn_100_dyz_show_content);
            kjflLeftPy=findViewById(R.id.fl_chinese_learn_100_dyz_show_left);
            kjflLeftPy.setOnClickListener(myClickListener);
            kjflRightPy=findViewById(R.id.fl_chinese_learn_100_dyz_show_right);
            kjflRightPy.setOnClickListener(myClickListener);
            kjLeftPy=findViewById(R.id.tv_chinese_learn_100_dyz_show_left);
            kjRightPy=findViewById(R.id.tv_chinese_learn_100_dyz_show_right);
            kjCurrNum=findViewById(R.id.tv_chinese_learn_100_dyz_show_num);
            ShowCurrContent();
        } else EscActivity();
    }
    // 显示当前内容
    private void ShowCurrContent() {
        // 大字显示汉字
        kjCurrHz.setText(myListData.get(HZPosition).get("hz").toString());
        // 显示内容数据
        int st=0;
        // Each lookup starts again from the root and the first child path, then takes the record
        // for HZPosition and reads its field 2 as the tagged text.
        myBaseLib.GoRoot();
        myBaseLib.GoNextPath(0);
        int iRec=myBaseLib.GetData(HZPosition);
        String data=myBaseLib.ReadContentEx(iRec, 2);
        // The four-space indent comes before all text, so every stored link offset already
        // includes these 4 characters.
        String content="    ";
        myListData1.clear();
        int sign=0;
        while (true) {
            // For example, data "ab<py>hǎo</py>c" gives s1=2 and content "    ab" (length 6), then
            // s1=6, s2=9, a link over offsets 6–9, and st=14. The next search fails, and "c" is
            // appended.
            int s1=data.indexOf("<py>",st);
            if (s1==-1) {
                // 没有py了
                content=content+data.subSequence(st,data.length());
                kjCurrContent.setText(content);
                // 增加链接
                for (int i=0;i<sign;i++) kjCurrContent.setSpanTextLink(myListData1.get(i).get("iStart").hashCode(), myListData1.get(i).get("iEnd").hashCode(), i+"", true, getResources().getColor(R.color.my_color_blue));
                kjCurrContent.setOnTextLinkClickListener(myTextClickListener);
                // 显示前后汉字
                if (HZPosition==0) {
                    kjLeftPy.setText("-");
                    kjRightPy.setText(myListData.get(HZPosition+1).get("hz").toString());
                } else {
                    if (HZPosition==iMaxItem-1) {
                        kjLeftPy.setText(myListData.get(HZPosition-1).get("hz").toString());
                        kjRightPy.setText("-");
                    } else {
                        kjLeftPy.setText(myListData.get(HZPosition-1).get("hz").toString());
                        kjRightPy.setText(myListData.get(HZPosition+1).get("hz").toString());
                    }
                }
                // One-based counter, e.g. position 4 in a list of 100 shows "5/100".
                kjCurrNum.setText((HZPosition+1)+"/"+iMaxItem);
                return;
            }
            // 填入正常字符
            content=content+data.subSequence(st,s1);
            s1=s1+4;
            int s2=data.indexOf("</py>",s1);
            HashMap<String, Object> map=new HashMap<>();
            // Offsets are measured in the display string, after the tags were removed, not in the
            // raw data.
            map.put("iStart", content.length());        // 正式的实际显示位置
            content=content+data.subSequence(s1,s2);
            map.put("iEnd", content.length());
            map.put("py", data.subSequence(s1, s2));    // 内容是拼音
            map.put("sign", sign);
            sign++;
            myListData1.add(map);
            // Five is the length of "</py>", so scanning resumes just after the closing tag.
            st=s2+5;   // 跳过 </py>
        }
    }


    @Override
    protected void onDestroy() {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        // The receiver must be unregistered and the file closed here, because InitKJ keeps the
        // file open for every later render and playback.
        unregisterReceiver(receiverMusic);
        fsLib.fs_close();
        super.onDestroy();
    }

    // 链接点击
    private SpanTextView.onTextLinkClickListener myTextClickListener=new SpanTextView.onTextLinkClickListener() {
        @Override
        public void onTextLinkClick(View view, String clickText, int position,String linkText) {
            // Parses back the index set as link text when the links were added, which selects the
            // reading of the current character.
            int sign=Integer.parseInt(linkText);
            PlayPyMp3(sign);
        }
    };

    private void PlayPyMp3(int s) {
        // Any running playback is stopped first, so the shared intent can be replaced.
        StopPyMp3();
        //播放文件：当前汉字第 s 个读音的声音（字段 3+s）
        global.MusicCurrPlayPosition = 0;
        String kLocalPy = "/data/data/com.alvonex.pinyinlearn/ChineseLearn100DYZ/py.mp3";
        // Global holds a one-slot playlist pointing at a fixed file path.
        global.MusicPlayNameOne[global.MusicCurrPlayPosition] = kLocalPy;
        myBaseLib.GoRoot();
        myBaseLib.GoNextPath(0);
        // The audio bytes are written into the same py.mp3 on every click, replacing the previous
        // extract.
        myBaseLib.ReadContentToFileByPosition(HZPosition, 3 + s, kLocalPy);

        global.MusicIntentOne = new Intent();
        // The play mode extra tells the service which caller started it; MusicServiceOne reads the
        // file path from Global.
        global.MusicIntentOne.putExtra("play_mode", Constants.MP3_PLAY_MODE_Chinese_Learn_100_DYZ);
        global.MusicIntentOne.setClass(ChineseLearn100DyzShowActivity.this, MusicServiceOne.class);
        startService(global.MusicIntentOne);
    }

    // 点击事件
    private View.OnClickListener myClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_title_chinese_learn_100_dyz_show_esc:
                    EscActivity();
                    break;
                case R.id.actionbar_title_chinese_learn_100_dyz_show_info:
                    break;
                case R.id.fl_chinese_learn_100_dyz_show_left:
                    // Moving left at index 0 does nothing, so HZPosition never goes negative.
                    if (HZPosition>0) {
                        HZPosition--;
                        ShowCurrContent();
                    }
                    break;
                case R.id.fl_chinese_learn_100_dyz_show_right:
                    // Moving right at the last index likewise does nothing.
                    if (HZPosition<iMaxItem-1) {
                        HZPosition++;
                        ShowCurrContent();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    // 点击返回
    private void EscActivity() {
        finish();
        // The back animation is set right after finish so the exit slides left-to-right.
        overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
    }

    private void StopPyMp3() {
        // The service is only stopped when Global reports play mode 1.
        if (global.MusicPlayMode==1) stopService(global.MusicIntentOne);
    }

    // 广播接收
    public class MyMusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b=intent.getExtras();
            // The "music" extra is a status code sent by the music service broadcast; 0 and 1 are
            // the two cases told apart here.
            int ret=b.getInt("music");
            if (ret==0) {
                // 异常
            } else {
                if (ret==1) {
                    // 播放完毕
                    int pmode=b.getInt("play_mode");
                }
            }
        }
    }

    //腾讯广告处理
    NativeExpressAD nativeExpressAD;
    /**
     * Ad objects are handed to Global.Tencent_ShowNativeAD in onCreate, and the view is destroyed
     * in onDestroy when it is set.
     */
    NativeExpressADView nativeExpressADView;
    ViewGroup myBanner;
}
