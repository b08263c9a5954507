/*
 * Opens the main page immediately and finishes itself, so Back from the main page does not return
 * here.
 */
package com.alvonex.pinyinlearn.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 开屏界面：广告替身没有开屏广告可显示，直接进入主界面
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(SplashActivity.this, MainPageActivity.class));
        finish();
    }
}
