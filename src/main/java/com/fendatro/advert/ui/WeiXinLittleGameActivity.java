/*
 * Shows a full-screen WebView for the URL passed in the WEIXINLITTLEGAMEURL extra. JavaScript,
 * script-opened windows and DOM storage are enabled. When the page navigates to a weixin: URL, the
 * URL is handed to the system as an ACTION_VIEW intent and the activity finishes. The back key
 * steps through the page history while there is any.
 */
package com.fendatro.advert.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.advert.common.util.resource.ResourceUtil;

public class WeiXinLittleGameActivity extends Activity {
    private WebView mWeb_Recharge;
    private String mPath;
    /**
     * Callers must put the page URL under this extra key; without it, mPath is null when loaded.
     */
    public static final String WEIXINLITTLEGAMEURL = "WEIXINLITTLEGAMEURL";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.addRInfo(this,"layout","activity_weixinlittlegame"));
        mPath = getIntent().getStringExtra(WEIXINLITTLEGAMEURL);
        mWeb_Recharge = (WebView) findViewById(ResourceUtil.addRInfo(this,"id","fendatro_web_recharge"));
        // Color 0 is fully transparent ARGB, so the window behind shows through.
        mWeb_Recharge.setBackgroundColor(0);
        mWeb_Recharge.getSettings().setJavaScriptEnabled(true);
        mWeb_Recharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWeb_Recharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWeb_Recharge.getSettings().setDomStorageEnabled(true);
        mWeb_Recharge.loadUrl(mPath);
        mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
        // The back key is consumed only while the WebView has history. Otherwise false is
        // returned, and the activity's normal back handling runs.
        mWeb_Recharge.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (mWeb_Recharge.canGoBack()) {
                        mWeb_Recharge.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A weixin: URL opens an external handler through ACTION_VIEW, and this activity
            // closes.
            if(url.startsWith("weixin:")){
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                WeiXinLittleGameActivity.this.finish();
                return false;
            }else{
                return true;
            }
        }
    }
}
