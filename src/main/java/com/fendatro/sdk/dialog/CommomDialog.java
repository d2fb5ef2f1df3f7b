/*
 * Shows a message with two buttons from one shared instance. Callers chain setContent,
 * setLeftVisibility, setDiaCancelable and setRightClickListener on getDefault() before showing it,
 * and onCreateView reads those fields when the view is built. Because the instance is shared,
 * settings from one use stay until they are changed, including the right listener. The left button
 * only dismisses; the right one runs the given listener, or dismisses if none is set.
 */
package com.fendatro.sdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/**
 * A message with a left (cancel) and a right (confirm) button; one shared instance.
 */
public class CommomDialog extends DialogFragment {
    /**
     * This is created on the first getDefault call and returned on every later call.
     */
    private static CommomDialog instance;
    private String content;
    private boolean leftVisibility = true;
    private View.OnClickListener rightClickListener;

    public static CommomDialog getDefault() {
        if (instance == null) {
            instance = new CommomDialog();
        }
        return instance;
    }

    public CommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommomDialog setLeftVisibility(boolean leftVisibility) {
        this.leftVisibility = leftVisibility;
        return this;
    }

    public CommomDialog setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CommomDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RUtils.addRInfo(getActivity(), "layout", "fendatro_dialog_commom"), container, false);
        ((TextView) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_tv_commom_content"))).setText(content);
        Button left = (Button) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_btn_commom_left"));
        // GONE removes the left button from the layout, not just from view.
        left.setVisibility(leftVisibility ? View.VISIBLE : View.GONE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button right = (Button) view.findViewById(RUtils.addRInfo(getActivity(), "id", "fendatro_btn_commom_right"));
        // A given listener replaces dismissal entirely, so it must dismiss the dialog itself if
        // the dialog should close.
        right.setOnClickListener(rightClickListener != null ? rightClickListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
