/*
 * Shows a web search for the text passed in the "hz" extra inside a JavaScript-enabled WebView,
 * with a banner container below it. onCreate builds the search address once, stores it in the url
 * field and loads it. The WebViewClient reads that same field, so any link the user taps reloads
 * the original search instead of leaving it. onDestroy releases the banner view if the field holds
 * one.
 */
package com.alvonex.pinyinlearn.Main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Global;

public class BaiduDictActivity extends Activity {
    Global global;//全局变量
    private WebView webView;
    String url = new String();
    ImageView ivBack;


    ViewGroup myBanner;
    UnifiedBannerView bv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去标题
        setContentView(R.layout.activity_baidu_dict);
        global = (Global) getApplicationContext();
        Intent i = getIntent();
        String hz = i.getStringExtra("hz");
        // The extra is appended without encoding; for example, hz "你" gives a search address
        // ending in "?wd=你".
        url = "https://www.baidu.com/s?wd=" + hz;
        webView = findViewById(R.id.wv_baidu_dict);
        WebSettings wsettings = webView.getSettings();
        wsettings.setJavaScriptEnabled(true);// 设置支持js
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                //点击webView内的超链接时就会调用这个方法
                //始终重新加载原搜索页
                view.loadUrl(url);
                // Returning true stops the WebView from opening the tapped link itself; the
                // loadUrl above has already sent it back to the stored search address, which is
                // the outer field, not the url parameter of the other callbacks.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //此方法在页面加载完成后才会调
            }
        });
        webView.loadUrl(url);
        myBanner = findViewById(R.id.banner_baidudict);
        global.Tencent_ShowBanner2AD(BaiduDictActivity.this, myBanner, bv, 0);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };


    @Override
    protected void onDestroy() {
        // The null check covers the case where no banner view is stored; the banner is released
        // before super.onDestroy runs.
        if (bv != null) {
            bv.destroy();
        }
        super.onDestroy();
    }
}
