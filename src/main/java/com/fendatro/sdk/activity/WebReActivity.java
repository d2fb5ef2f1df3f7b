/*
 * Shows a full-screen WebView for a pay link and hands wallet-scheme links to outside apps.
 * onCreate sets the shared Constants.ISWEBPAY flag, shows a loading dialog and loads the "pay_url"
 * extra. SampleWebViewClient then intercepts navigation: a URL containing PAY_AL or starting with
 * PAY_WX is launched through startWallet and the screen closes. For any other page, onPageFinished
 * arms an 8-second Timer that closes the screen if it is still on top, and onDestroy cancels that
 * timer and the dialog. Back presses close the screen and post a PayResultEvent with code 33 over
 * EventBus.
 */
package com.fendatro.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendatro.demo.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class WebReActivity extends Activity {

    /**
     * The page URL, read once from the "pay_url" extra and reused by the immediate-launch branch
     * in onCreate.
     */
    private String mPath;
    private final String PAY_URL = "pay_url";
    private final String PAY_WX = "weixin:";
    private final String PAY_AL = "alipays://";
    /**
     * Holds the "now" extra. Only the exact value "1" triggers the immediate-launch branch;
     * getStringExtra can return null, which is why the empty check runs first.
     */
    private String NOW = "0";

    private WebView mWeb_Recharge;
    /**
     * Created in onPageFinished for ordinary pages. It is cancelled in onDestroy and whenever a
     * client callback finds the activity already closing.
     */
    private Timer timer;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Sets the shared flag before any UI is built; nothing in this class resets it.
        Constants.ISWEBPAY = true;
        // requestWindowFeature has to run before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(RUtils.addRInfo("layout", "fendatro_web_recharge"));

        Intent intent = getIntent();
        mPath = intent.getStringExtra(PAY_URL);
        NOW = intent.getStringExtra("now");

        mWeb_Recharge = (WebView) findViewById(RUtils
                .addRInfo("id", "fendatro_web_recharge"));
        // A colour of 0 is fully transparent ARGB, so whatever is behind the page shows through.
        mWeb_Recharge.setBackgroundColor(0);
        WebSettings settings = mWeb_Recharge.getSettings();
        settings.setJavaScriptEnabled(true);//Required, Add support for html code in webView
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//Required, Add support for Javascript event window
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDomStorageEnabled(true);//open DOM

        Log.e(mPath);
        Log.e("now to load");
        // The dialog stays up until the 8-second timer task or onDestroy cancels it.
        LoadingDialog.showDialogForLoading(this, "正在拉起支付", false);

        mWeb_Recharge.loadUrl(mPath);
        // The name "imagelistner" must match the object that the script injected by openImage
        // calls.
        mWeb_Recharge.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
        mWeb_Recharge.setWebViewClient(new SampleWebViewClient());

        // When now is "1" and the path starts with PAY_WX, the link goes straight to a wallet app
        // and the screen closes without waiting for the page. Any other path is loaded a second
        // time, with a fresh client.
        if (!TextUtils.isEmpty(NOW) && NOW.equals("1")) {
            if (mPath.startsWith(PAY_WX)) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mPath));
                startWallet(i);
                this.finish();
            } else {
                mWeb_Recharge.loadUrl(mPath);
                mWeb_Recharge.setWebViewClient(new SampleWebViewClient());
            }
        }

        // Back moves through the WebView history while there is history; returning true consumes
        // the key so the activity does not also see it.
        mWeb_Recharge.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWeb_Recharge.canGoBack()) {
                        mWeb_Recharge.goBack();
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Opens the wallet app that a pay link names. Without that app nothing opens; the screen still
     * closes, and the pay dialog then queries the order.
     */
    private void startWallet(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app on the device takes the link
        }
    }

    /**
     * Injects a script that attaches an onclick to the first anchor on the page. That handler
     * calls the bridge's openImage, which closes the activity, so tapping that link ends the
     * screen. A page with no anchors makes the script fail inside the page, not in Java.
     */
    private void openImage() {
        mWeb_Recharge.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"a\");" +
                "objs[0].onclick=function(){" +
                "window.imagelistner.openImage(this.src);  " +
                "}" +
                "})()");
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onBackPressed() {
        // Drops the WebView background, closes the screen and posts code 33 with "pay cancal", so
        // subscribers receive a back press as a pay result.
        super.onBackPressed();

        Log.i("onBackPressed:");
        mWeb_Recharge.setBackground(null);
        finish();
        EventBus.getDefault().post(new PayResultEvent(33, "pay cancal"));

    }

    /**
     * Returns true for every key, so no key press falls through to the default Activity handling.
     * Back does the same work as onBackPressed.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("OnKeyDown:" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWeb_Recharge.setBackground(null);
            finish();
            EventBus.getDefault().post(new PayResultEvent(33, "pay cancal"));
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the pending close task from running after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        Log.i("webReActivity onDestroy:");
        LoadingDialog.cancelDialogForLoading();
    }

    private class SampleWebViewClient extends WebViewClient {
        //Sub-resources of loaded pages, such as pictures
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("shouldOverrideUrlLoading url : " + url);
            // When the activity is already finishing or destroyed, the callback drops the WebView
            // reference, stops the timer and leaves the URL to default handling.
            if (isDestroyed() || isFinishing()) {
                Log.e("already close");
                mWeb_Recharge = null;
                if (timer != null) timer.cancel();
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Returning true keeps the WebView from loading the wallet scheme itself after the app
            // launch.
            if (parseAlipayScheme(url)) {
                //使用支付宝通用跳转Url拉起支付宝
                Log.e("shouldOverrideUrlLoading open alipay");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startWallet(intent);
                WebReActivity.this.finish();
                return true;
            } else if (url.startsWith(PAY_WX)) {
                Uri uri = Uri.parse(url);
                String uriStr = uri.toString();
                Log.e("shouldOverrideUrlLoading open weixin, uri.tostring = " + uriStr);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startWallet(intent);
                WebReActivity.this.finish();
                return false;
            } else return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (isDestroyed() || isFinishing()) {
                Log.e("already close");
                mWeb_Recharge = null;
                if (timer != null) timer.cancel();
                return;
            }
            super.onPageFinished(view, url);
            Log.e("onPageFinished : " + url);

            if (!url.startsWith(PAY_WX) && !url.contains("alipay")) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (isTopActivity(WebReActivity.class)) {
                            Log.e("top");
                            LoadingDialog.cancelDialogForLoading();
                            WebReActivity.this.finish();
                        } else {
                            Log.e("not top");
                            cancel();
                        }
                    }
                }, 8000);
            }
            // Re-runs on every finished page, so each new page gets its first anchor hooked.
            openImage();
        }

        private boolean isTopActivity(Class activity) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Looks only at the first running task. On newer Android versions getRunningTasks
            // reports only the caller's own tasks.
            ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
            // Matches by substring of the fully qualified class name.
            return cn.getClassName().contains(activity.getName());
        }

        private boolean parseAlipayScheme(String url) {
            if (url.contains(PAY_AL)) return true;
            else return false;
        }
    }

    //js通信接口
    public class JavascriptInterfaces {
        /**
         * The context argument is ignored.
         */
        public JavascriptInterfaces(Context c) {

        }

        /**
         * Any script on the loaded page can call this through the "imagelistner" object. The
         * argument is ignored, and the call closes the screen.
         */
        @JavascriptInterface
        public void openImage(String img) {
            WebReActivity.this.finish();
        }
    }
}
