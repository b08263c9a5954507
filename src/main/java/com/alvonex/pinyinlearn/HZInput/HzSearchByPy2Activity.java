/*
 * Shows one character record from the pinyin table. The caller passes the unit index where the
 * record starts; the screen reads unit 0 as pinyin, units 1 to 3 as example words and unit 4 as
 * the character. Each opening reloads the whole table through a fresh HZPinyinClass, using the
 * handle and address kept in Global.
 */
package com.alvonex.pinyinlearn.HZInput;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.hzfunc.HZPinyinClass;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Global;

/**
 * 一个汉字：大字、拼音和组词（记录 5 项：0 拼音，1-3 组词，4 汉字）
 */
public class HzSearchByPy2Activity extends AppCompatActivity {
    Global global;//全局变量
    ImageView kjEsc;
    //拼音操作類
    HZPinyinClass mypinyinclass = new HZPinyinClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hz_search_by_py2);
        global = (Global) getApplicationContext();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_screen);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ((TextView) findViewById(R.id.actionbar_title_screen_name)).setText(R.string.str_hz_search_by_py2_title);
            kjEsc = findViewById(R.id.actionbar_title_screen_esc);
            kjEsc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                }
            });
        }

        // Defaults to unit 0, the first record, when the extra is missing.
        int iPos = getIntent().getIntExtra("PYPosition", 0);
        mypinyinclass.Open(global.mypinyin.linkinfo_py.fp, global.mypinyin.linkinfo_py.Addr);
        String strWords = "";
        for (int k = 1; k <= 3; k++) {
            String w = mypinyinclass.ReadPy(iPos + k, 1);
            // Skips empty word slots and joins the rest with two spaces, so if only slots 1 and 3
            // hold words the line reads "w1  w3".
            if (w != null && w.length() > 0) strWords += (strWords.length() > 0 ? "  " : "") + w;
        }
        ((TextView) findViewById(R.id.tv_hz_search_by_py2_hz)).setText(mypinyinclass.ReadPy(iPos + 4, 1));
        ((TextView) findViewById(R.id.tv_hz_search_by_py2_py)).setText(mypinyinclass.ReadPy(iPos, 1));
        ((TextView) findViewById(R.id.tv_hz_search_by_py2_words)).setText(strWords);
    }
}
