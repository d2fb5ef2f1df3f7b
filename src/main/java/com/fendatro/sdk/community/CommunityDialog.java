package com.fendatro.sdk.community;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendatro.sdk.dialog.BaseDialogFullScreenFragment;
import com.fendatro.sdk.utils.RUtils;

/**
 * A server-sent entry of the user centre (button_map): its page under its name.
 */
public class CommunityDialog extends BaseDialogFullScreenFragment {

    private String url;
    private String title;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"))).setText(title);
        view.findViewById(RUtils.addRInfo("id", "fendatro_iv_back_dia")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        WebView webView = (WebView) view.findViewById(RUtils.addRInfo("id", "fendatro_wv_community"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_community";
    }
}
