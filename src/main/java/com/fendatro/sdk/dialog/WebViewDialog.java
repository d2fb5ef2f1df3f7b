/*
 * Shows a web page in a dialog, reading the page address from the fragment's tag, so the caller
 * must show it with the URL as the tag. Optional arguments set the title text and can hide the
 * close button. A type of 3, set through Type before showing, stretches the window to full screen
 * in onStart.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/**
 * A page in a dialog: the URL is the fragment's tag; arguments "title" and "hideClose"; Type(3) opens it full screen.
 */
public class WebViewDialog extends BaseDialogFragment {
    /**
     * Only the value 3 changes behaviour; the default 0 keeps the window size given by the layout.
     */
    private int type;

    public void Type(int type) {
        this.type = type;
    }

    @Override
    public void initView(View view) {
        TextView title = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_web_title"));
        View close = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_web_close"));
        // Without arguments, the title keeps the layout's text and the close button stays visible.
        if (getArguments() != null) {
            title.setText(getArguments().getString("title", ""));
            if (getArguments().getBoolean("hideClose")) close.setVisibility(View.GONE);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        WebView web = view.findViewById(RUtils.addRInfo("id", "fendatro_web_content"));
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        // getTag returns the tag passed when the fragment was shown, here used as the URL.
        web.loadUrl(getTag());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog and its window exist by then; the null checks skip
        // the resize when either is missing.
        if (type == 3 && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_webview";
    }
}
