/*
 * Tab page listing further learning screens. Item labels come from a string array resource, and a
 * tap opens the activity at the same index in MoreScreens. Back presses go up to the hosting
 * parent activity when there is one.
 */
package com.alvonex.pinyinlearn.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.pinyinlearn.ChineseLearn.ChineseLearn100DyzMainActivity;
import com.alvonex.pinyinlearn.ChineseLearn.ChineseLearnMYMainActivity;
import com.alvonex.pinyinlearn.ChineseLearn.ChineseLearnNJJZWMainActivity;
import com.alvonex.pinyinlearn.ChineseLearn.ChineseLearnQMZCZMainActivity;
import com.alvonex.pinyinlearn.ChineseLearn.ChinesePoetrySCMJMainActivity;
import com.alvonex.pinyinlearn.ChineseLearn.HzToPyActivity;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.learn.PyYinDiaoActivity;

/**
 * 主界面第五页“更多”：其他学习界面的入口列表
 */
public class MoreActivity extends AppCompatActivity {
    // 与 arr_more_items 一一对应
    static final Class<?>[] MoreScreens = {
            PinYinVideoMainActivity.class, PinYinKXMainActivity.class, PinYinWriteMainActivity.class,
            PyYinDiaoActivity.class, HzToPyActivity.class, ChineseLearn100DyzMainActivity.class,
            ChineseLearnMYMainActivity.class, ChineseLearnNJJZWMainActivity.class,
            ChineseLearnQMZCZMainActivity.class, ChinesePoetrySCMJMainActivity.class, AboutActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_screen);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ((TextView) findViewById(R.id.actionbar_title_screen_name)).setText(R.string.str_more_title);
            //标签页没有关闭按钮
            findViewById(R.id.actionbar_title_screen_esc).setVisibility(View.GONE);
        }
        ListView lvMore = findViewById(R.id.lv_more);
        lvMore.setAdapter(new ArrayAdapter<String>(this, R.layout.item_list_more,
                getResources().getStringArray(R.array.arr_more_items)));
        lvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes MoreScreens directly, so the array resource and this list must
                // keep the same length and order; an extra label would throw
                // ArrayIndexOutOfBoundsException when tapped.
                startActivity(new Intent(MoreActivity.this, MoreScreens[position]));
                // Must follow startActivity directly for the forward slide animation to apply to
                // this transition.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
    }

    // 返回键交给主界面（两次退出），否则本页 finish 会关闭主界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getParent is non-null only when this activity is embedded in a parent activity; a
        // standalone instance gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null)
            return getParent().onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }
}
