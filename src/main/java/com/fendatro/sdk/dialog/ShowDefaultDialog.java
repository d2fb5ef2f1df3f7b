/*
 * A notice or confirm dialog set up through chained setters that each return this, so several can
 * be strung together before showing. initView later copies the title, content, button count and
 * left listener onto the views of the layout named by getLayoutId. getDefault hands out one shared
 * instance, so values set for one showing stay in place until a later call overwrites them.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/** A title, a message and one or two buttons; the left button runs the caller's listener, the right one closes. */
public class ShowDefaultDialog extends BaseDialogFragment {

    /**
     * Created on the first getDefault call and not cleared anywhere in this class.
     */
    private static ShowDefaultDialog mInstance;

    private String title = "";

    private String content = "";

    private boolean showOneBtn = false;

    /**
     * Handed unchanged to the left button in initView; while it is null, tapping the left button
     * does nothing.
     */
    private View.OnClickListener liftClickListener;

    public static ShowDefaultDialog getDefault() {
        if (mInstance == null) {
            mInstance = new ShowDefaultDialog();
        }
        return mInstance;
    }

    public ShowDefaultDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShowDefaultDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ShowDefaultDialog setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public ShowDefaultDialog setShowOneBtn(boolean showOneBtn) {
        this.showOneBtn = showOneBtn;
        return this;
    }

    public ShowDefaultDialog setLiftClickListener(View.OnClickListener listener) {
        this.liftClickListener = listener;
        return this;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_default_title"))).setText(title);
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_default_content"))).setText(content);
        View right = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_default_right"));
        // With showOneBtn true, the right button, which is the only one that closes the dialog, is
        // removed from the layout.
        right.setVisibility(showOneBtn ? View.GONE : View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The left button never dismisses by itself; the caller's listener decides whether the
        // dialog closes.
        view.findViewById(RUtils.addRInfo("id", "fendatro_tv_default_left")).setOnClickListener(liftClickListener);
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_default";
    }
}
