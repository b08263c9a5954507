/*
 * Shows the fullscreen start screen, loads saved settings into Global, and decides where to go
 * next. While the privacy flag is 0, a consent dialog is shown. Its buttons store consent and
 * continue, close the app, or open the agreement or policy text. Once consent is stored, the
 * dialog is skipped on later launches. GotoMain then opens the splash screen after starting the ad
 * SDK when the ad flag is 1, and opens the main page otherwise.
 */
package com.alvonex.pinyinlearn.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qq.e.comm.managers.GDTAdSdk;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Global;
import com.alvonex.pinyinlearn.System.MyPinyin;

/**
 * 启动界面
 */
public class MainStartActivity extends Activity {
    Global global;//全局变量
    MyPinyin mypinyin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去标题
        //全屏显示
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Display cutout mode exists only from API 28; short-edges lets the layout extend into a
        // cutout on the short screen edges.
        if (Build.VERSION.SDK_INT >= 28) {
            //设置延伸至刘海区
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            /*刘海区域在短边上（竖屏显示横边上）*/
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_main_start);
        global = (Global) getApplication();
        // Settings have to be loaded here, before PrivacyPolicyFlag and, in GotoMain, ADFlag are
        // read.
        global.GetSystemSettingData();
        if (global.PrivacyPolicyFlag == 0) {
            PrivateDialog.getInstance().message("").sure("").cancel("").setOnTipItemClickListener(new PrivateDialog.OnTipItemClickListener() {
                public void sureClick() {
                    // The flag is set and saved before navigating, so the next launch goes
                    // straight to GotoMain.
                    global.PrivacyPolicyFlag = 1;
                    global.SaveSystemSettingData();
                    GotoMain();
                }

                public void cancelClick() {
                    // Declining finishes this activity and every activity below it with the same
                    // affinity.
                    finishAffinity();//结束所有activity
                }

                public void userClick() {
                    Intent intent = new Intent();
                    intent.setClass(MainStartActivity.this, PrivacyPolicyActivity.class);
                    // Uses the same mode values as the about screen: 0 for the user agreement, 1
                    // for the privacy policy.
                    intent.putExtra("mode", 0);
                    startActivity(intent);
                }

                public void termsClick() {
                    Intent intent = new Intent();
                    intent.setClass(MainStartActivity.this, PrivacyPolicyActivity.class);
                    intent.putExtra("mode", 1);
                    startActivity(intent);
                }
            }).create(MainStartActivity.this);
        } else {
            GotoMain();
        }
    }

    private void GotoMain()
    {
        if (global.ADFlag == 1) {
            // initWithoutStart is followed by start; both start callbacks are empty, and the
            // splash screen opens right away without waiting for either result.
            GDTAdSdk.initWithoutStart(MainStartActivity.this, "YOUR_GDT_APP_ID");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailed(Exception e) {
                }
            });
            Intent intent = new Intent(MainStartActivity.this, SplashActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(MainStartActivity.this, MainPageActivity.class);
            startActivity(intent);
        }
    }



}
