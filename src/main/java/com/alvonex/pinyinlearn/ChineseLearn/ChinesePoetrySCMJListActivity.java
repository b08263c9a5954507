/*
 * Shows the entries of one group chosen on the previous screen. The launching intent carries them
 * as a serializable list of maps keyed Chi, Author and Name, plus a group name that becomes the
 * custom action bar title. onCreate reads those extras, then InitKJ binds the list to a
 * NoScrollListView through ListSimpleAdapter, and a native ad banner is requested last. The action
 * bar's back icon finishes the screen with a slide animation, and onDestroy releases the ad view
 * when one is held.
 */
package com.alvonex.pinyinlearn.ChineseLearn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.System.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChinesePoetrySCMJListActivity extends AppCompatActivity {

    Global global;
    ImageView kjEsc;

    ListSimpleAdapter myAdapter;
    /**
     * Replaced in onCreate by the list from the intent. InitKJ has to run after that assignment so
     * the adapter wraps the passed list rather than this empty one.
     */
    ArrayList<HashMap<String,Object>> myListData = new ArrayList<>();
    NoScrollListView myListBook;

    /**
     * Neither field is assigned in this class. Both are handed as they stand to the banner call in
     * onCreate, and onDestroy destroys the view only when it is non-null.
     */
    NativeExpressAD nativeExpressAD;
    NativeExpressADView nativeExpressADView;

    ViewGroup myBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_poetry_scmj_list);

        // The cast only succeeds when the application object is a Global.
        global = (Global)getApplicationContext();

        Intent intent = getIntent();
        int iPosition = intent.getIntExtra("position",0);
        // Unchecked cast: the main screen puts an ArrayList of HashMaps here, each holding the
        // Chi, Author and Name strings it read from its data file.
        myListData = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("list");
        String sName = intent.getStringExtra("name");

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_chinese_poetry_scmj_list);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // The title and back icon live in the custom action bar layout, so they can only be
            // found after setCustomView. Without an action bar, neither is set up and the back
            // icon has no listener.
            TextView textView = findViewById(R.id.actionbar_title_chinese_poetry_scmj_list_name);
            textView.setText(sName);
            kjEsc = findViewById(R.id.actionbar_title_chinese_poetry_scmj_list_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        InitKJ();

        myBanner = findViewById(R.id.ads_chinese_poetry_scmj_list) ;
        global.Tencent_ShowNativeAD(myBanner,nativeExpressAD,nativeExpressADView,2);
    }

    private void InitKJ() {

        myListBook = findViewById(R.id.lv_chinese_poetry_scmj_list_mulu);

        // Each row shows a map's Chi, Author and Name values in the content, author and name text
        // views, in that order.
        myAdapter = new ListSimpleAdapter (this,
                myListData,
                R.layout.item_list_chinese_poetry_scmj_list,
                new String[] {"Chi","Author","Name"},
                new int[] {R.id.tv_chinese_poetry_scmj_list_content,
                        R.id.tv_chinese_poetry_scmj_list_author,
                        R.id.tv_chinese_poetry_scmj_list_name
                }
        );
        myListBook.setAdapter(myAdapter);

        myListBook.setOnItemClickListener(myItemClickListener);

    }

    /**
     * Behaves exactly as SimpleAdapter: getView returns the row built by the superclass unchanged.
     */
    public class ListSimpleAdapter extends SimpleAdapter {

        private Context myContext;

        public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                                 int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            myContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            return v;
        }
    }

    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };


    @Override
    protected void onDestroy() {
        if(nativeExpressADView!=null){
            nativeExpressADView.destroy();
        }
        super.onDestroy();
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the action bar back icon is registered with this listener.
            switch (view.getId()) {
                case R.id.actionbar_title_chinese_poetry_scmj_list_esc:
                    EscActivity();
                    break;
            }
        }
    };
    private void EscActivity () {
        // Calling overridePendingTransition right after finish swaps the default exit animation
        // for the back slide.
        this.finish();
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

}
