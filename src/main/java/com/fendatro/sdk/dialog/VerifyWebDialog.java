/*
 * Loads a verification page in a WebView with JavaScript enabled and exposes a bridge object to
 * the page under the name fendatroVerify. When the page calls onTicket, the work moves to the
 * view's thread, where the dialog closes and the JSON is parsed into TicketData for the result
 * callback. The close button dismisses without calling the callback.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendatro.TicketData;
import com.fendatro.json.JsonUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * The web verification page shown before login or registration. The page hands its ticket
 * ({"csession_id","sig","token"}) to window.fendatroVerify.onTicket(json); the ticket goes to the caller.
 */
public class VerifyWebDialog extends BaseDialogFragment {
    private String url;
    private ITicketDataResult result;

    public interface ITicketDataResult {
        void onTicketData(TicketData data);
    }

    /**
     * With this constructor url and result stay unset, so a ticket sent by the page reaches no
     * callback.
     */
    public VerifyWebDialog() {
    }

    public VerifyWebDialog(String url, ITicketDataResult result) {
        this.url = url;
        this.result = result;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_web_title"))).setText("安全验证");
        view.findViewById(RUtils.addRInfo("id", "fendatro_iv_web_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        final WebView web = view.findViewById(RUtils.addRInfo("id", "fendatro_web_content"));
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        web.setWebViewClient(new WebViewClient());
        web.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onTicket(final String json) {
                web.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                        // The JSON is parsed only when a result callback exists; with result null
                        // the ticket is dropped.
                        if (result != null) result.onTicketData((TicketData) JsonUtils.fromJson(json, TicketData.class));
                    }
                });
            }
        }, "fendatroVerify");
        web.loadUrl(url);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_webview";
    }
}
