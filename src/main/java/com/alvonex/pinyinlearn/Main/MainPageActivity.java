/*
 * Hosts the main screen as five pages in a ViewPager, with five radio buttons acting as tabs. Each
 * page is the decor view of a child activity started through a LocalActivityManager, which must
 * get create and destroy dispatches from this activity's own lifecycle. Picking a tab moves the
 * pager. Moving the pager checks the matching tab and broadcasts the new page index so other
 * components can react. The middle page, index 2, is the start page, and the back key needs two
 * presses within two seconds to close every activity.
 */
package com.alvonex.pinyinlearn.Main;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alvonex.pinyinlearn.HZInput.HzSearchByPyActivity;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.System.MyDensityUtil;
import com.alvonex.pinyinlearn.diandu.DianDuActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainPageActivity extends FragmentActivity {
    private ViewPager mPager;//页卡内容
    private RadioGroup mGroup;//group
    private RadioButton mRB01;//1
    private RadioButton mRB02;//2
    private RadioButton mRB03;//3
    private RadioButton mRB04;//4
    private RadioButton mRB05;//5
    LocalActivityManager manager = null;
    /**
     * Time of the last back press that showed the exit toast; because it starts at 0, the first
     * press always shows the toast.
     */
    long exitTime;
    Global global;//全局变量


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        global = (Global) getApplication();
        // singleMode true keeps at most one child activity resumed at a time.
        manager = new LocalActivityManager(this, true);
        // Must run before any child is started in initViewer, and passes the saved state so the
        // children can restore theirs.
        manager.dispatchCreate(savedInstanceState);
        // initViewer also assigns mGroup and the five buttons, so it has to run before the code
        // below reads them.
        initViewer();

        // A density above 240 dpi gets 80-pixel tab icons and anything else gets 32 pixels; for
        // example, 320 dpi gives 80x80 and 240 dpi gives 32x32.
        int dpi = (new MyDensityUtil()).getScreendensityDpi(MainPageActivity.this);

        // Index 1 of getCompoundDrawables is the top drawable, the icon resized here; each button
        // needs a top drawable in its layout or setBounds throws NullPointerException.
        Drawable[] drawable01 = mRB01.getCompoundDrawables();
        Drawable[] drawable02 = mRB02.getCompoundDrawables();
        Drawable[] drawable03 = mRB03.getCompoundDrawables();
        Drawable[] drawable04 = mRB04.getCompoundDrawables();
        Drawable[] drawable05 = mRB05.getCompoundDrawables();
        if (dpi > 240) {
            drawable01[1].setBounds(0, 0, 80, 80);
            drawable02[1].setBounds(0, 0, 80, 80);
            drawable03[1].setBounds(0, 0, 80, 80);
            drawable04[1].setBounds(0, 0, 80, 80);
            drawable05[1].setBounds(0, 0, 80, 80);
        } else {
            drawable01[1].setBounds(0, 0, 32, 32);
            drawable02[1].setBounds(0, 0, 32, 32);
            drawable03[1].setBounds(0, 0, 32, 32);
            drawable04[1].setBounds(0, 0, 32, 32);
            drawable05[1].setBounds(0, 0, 32, 32);
        }
        // setCompoundDrawables uses each drawable's own bounds, unlike the intrinsic-size variant,
        // so setting the drawables again is what makes the new size take effect.
        mRB01.setCompoundDrawables(drawable01[0], drawable01[1], drawable01[2], drawable01[3]);
        mRB02.setCompoundDrawables(drawable02[0], drawable02[1], drawable02[2], drawable02[3]);
        mRB03.setCompoundDrawables(drawable03[0], drawable03[1], drawable03[2], drawable03[3]);
        mRB04.setCompoundDrawables(drawable04[0], drawable04[1], drawable04[2], drawable04[3]);
        mRB05.setCompoundDrawables(drawable05[0], drawable05[1], drawable05[2], drawable05[3]);

        // The listener is attached before check so that check fires it; the pager is already on
        // page 2, so this only marks the third tab.
        mGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        mGroup.check(R.id.rb_main_page_3);
    }

    /**
     * 初始化Viewpager
     */
    private void initViewer() {
        mPager = findViewById(R.id.vp_main_content);
        ArrayList<View> list = new ArrayList<>();

        // The order of these pages fixes the index mapping both listeners use, A=0 through E=4;
        // each tag names one child activity in the manager.
        Intent i1 = new Intent(this, PinYinAllVideoActivity.class);
        list.add(getView("A", i1));

        Intent i2 = new Intent(this, DianDuActivity.class);
        list.add(getView("B", i2));

        Intent i3 = new Intent(this, PinYinMainActivity.class);
        list.add(getView("C", i3));

        Intent i4 = new Intent(this, HzSearchByPyActivity.class);
        list.add(getView("D", i4));

        Intent i5 = new Intent(this, MoreActivity.class);
        list.add(getView("E", i5));

        mPager.setAdapter(new MyPagerAdapter(list));
        // With five pages, a limit of 5 keeps every page attached, so no child view is removed and
        // re-added while swiping.
        mPager.setCurrentItem(2);
        mPager.setOffscreenPageLimit(5);
        // Attached after setCurrentItem(2), so startup sends no page broadcast.
        mPager.setOnPageChangeListener(new PageChangeListener());

        mGroup = findViewById(R.id.rg_main_page_selectpg);
        mRB01 = findViewById(R.id.rb_main_page_1);
        mRB02 = findViewById(R.id.rb_main_page_2);
        mRB03 = findViewById(R.id.rb_main_page_3);
        mRB04 = findViewById(R.id.rb_main_page_4);
        mRB05 = findViewById(R.id.rb_main_page_5);
    }

    //点击radiobutton后切换到Viewpage
    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_main_page_1) {
                mPager.setCurrentItem(0);
            } else if (checkedId == R.id.rb_main_page_2) {
                mPager.setCurrentItem(1);
            } else if (checkedId == R.id.rb_main_page_3) {
                mPager.setCurrentItem(2);
            } else if (checkedId == R.id.rb_main_page_4) {
                mPager.setCurrentItem(3);
            } else if (checkedId == R.id.rb_main_page_5) {
                mPager.setCurrentItem(4);
            }
        }
    }


    //切换Viewpage后，组件参数改变
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Checking the tab calls onCheckedChanged, which calls setCurrentItem for the page already
         * shown; ViewPager returns early for the current item and RadioGroup.check ignores an id
         * that is already checked, so the two listeners do not call each other endlessly.
         */
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    mGroup.check(R.id.rb_main_page_1);
                    MainPageActivitySendBroadcast(0);
                    break;
                case 1:
                    mGroup.check(R.id.rb_main_page_2);
                    MainPageActivitySendBroadcast(1);
                    break;
                case 2:
                    mGroup.check(R.id.rb_main_page_3);
                    MainPageActivitySendBroadcast(2);

                    break;
                case 3:
                    mGroup.check(R.id.rb_main_page_4);
                    MainPageActivitySendBroadcast(3);

                    break;
                case 4:
                    mGroup.check(R.id.rb_main_page_5);
                    MainPageActivitySendBroadcast(4);

                    break;
            }
        }
    }

    //通知主页面的当前Activity屏
    private void MainPageActivitySendBroadcast(int page) {
        // Receivers registered for this action get the page index under "CurrScreen"; for example,
        // swiping to the last page sends 4.
        Intent intent = new Intent();
        intent.putExtra("CurrScreen", page);
        intent.setAction("com.alvonex.pinyinlearn.mainpageactivity");
        sendBroadcast(intent);
    }


    //Viewpage适配器
    public class MyPagerAdapter extends PagerAdapter {
        List<View> list = new ArrayList<>();

        public MyPagerAdapter(ArrayList<View> list) {
            super();
            this.list = list;
        }

        /**
         * Removes the same stored view that instantiateItem added; page views are only reattached,
         * never rebuilt.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(list.get(position));
        }

        public int getCount() {

            return list.size();
        }

        /**
         * PagerAdapter's default instantiateItem(ViewGroup, int) forwards to this View overload;
         * it adds the page and returns the view itself as the key, which isViewFromObject compares
         * by identity.
         */
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(list.get(position));
            return list.get(position);
        }

        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is saved with the pager.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    private View getView(String tag, Intent intent) {
        // Starts the child activity under the given tag and uses its window's decor view as the
        // page; the child activity stays owned by the manager.
        return manager.startActivity(tag, intent).getDecorView();
    }

    @Override
    protected void onDestroy() {
        // Tears down the child activities before this activity's own teardown, telling the manager
        // through isFinishing whether they are finishing too.
        manager.dispatchDestroy(isFinishing());     //销毁各页的Activity
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a press counts, so holding the key down never exits.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Example: a press at 10000 ms shows the toast and stores 10000; a second press at
            // 11500 ms is within 2000 ms and closes all activities, while one at 12500 ms would
            // show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.str_main_exit, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finishAffinity();//结束所有activity
            }
            // The back press is consumed in both branches, so the default back handling never
            // runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
