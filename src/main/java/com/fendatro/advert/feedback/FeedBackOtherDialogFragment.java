/*
 * A dialog for free-text ad feedback, opened by FeedBackDialogFragment with the same argument
 * keys. Commit rejects empty text, otherwise it sends the text with an empty reason tag through
 * AdvertRepository.feedback, sets AdNormalViewTransation.hasCommit and dismisses the dialog; close
 * only dismisses it. The window is pinned to the bottom of the screen.
 */
package com.fendatro.advert.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.advert.BaseDialogFragment;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.util.resource.ResourceUtil;
import com.fendatro.advert.common.util.toast.ToastUtils;
import com.fendatro.advert.data.source.advert.AdvertRepository;
import com.fendatro.advert.ui.AdNormalViewTransation;

public class FeedBackOtherDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private ImageView feedback_other_close;
    private TextView feedback_other_commit;
    private EditText feedback_other_editext;
    private WzAdParams wzAdParams;
    private String ad_life_id;
    public static final String ADPARAMS_FROM = "ADPARAMS_FROM";
    public static final String AD_LIFT_ID_FROM = "AD_LIFT_ID_FROM";

    @Override
    public void initView(View view) {
        feedback_other_editext = (EditText) view.findViewById(ResourceUtil.addRInfo(mContext, "id", "feedback_other_editext"));
        feedback_other_close = (ImageView) view.findViewById(ResourceUtil.addRInfo(mContext, "id", "feedback_other_close"));
        feedback_other_commit = (TextView) view.findViewById(ResourceUtil.addRInfo(mContext, "id", "feedback_other_commit"));

        // Clicks on the text field reach onClick but match neither branch, so they have no effect
        // there.
        feedback_other_editext.setOnClickListener(this);
        feedback_other_close.setOnClickListener(this);
        feedback_other_commit.setOnClickListener(this);
        // Arguments are read here, the same way as in the first dialog; ad params stay null when
        // absent.
        Bundle receiveBundler = getArguments();
        if (receiveBundler != null) {
            if (receiveBundler.getSerializable(ADPARAMS_FROM) != null)
                wzAdParams = (WzAdParams) receiveBundler.getSerializable(ADPARAMS_FROM);
            ad_life_id = receiveBundler.getString(AD_LIFT_ID_FROM);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == feedback_other_close) {
            dismissAllowingStateLoss();
        } else if (v == feedback_other_commit) {
            // TextUtils.isEmpty rejects only an empty string, so text made only of spaces is still
            // sent.
            String conent = feedback_other_editext.getText().toString();
            if (TextUtils.isEmpty(conent)) {
                ToastUtils.toastShow(mContext, "请输入建议");
                return;
            }
            AdvertRepository.provide().feedback(wzAdParams, "", conent, ad_life_id);
            ToastUtils.toastShow(mContext, "感谢您的反馈!\n我们将为您带来更优质的广告体验");
            AdNormalViewTransation.hasCommit = true;
            dismissAllowingStateLoss();
        }
    }


    @Override
    public boolean reSetScale() {
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);

        if (getDialog() == null
                || getDialog().getWindow() == null)
            return true;
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Gravity is set before the size, so the dialog is pinned to the bottom edge.
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
        // On a 1080 by 1920 screen, portrait gives the full width of 1080 and a height of 972.
        // Landscape uses the shorter side and gives 864 by 756.
        if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
            getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.8), (int) (dmDisplayMetrics.heightPixels * 0.7));
        } else {
            getDialog().getWindow().setLayout(dmDisplayMetrics.widthPixels, (int) (dmDisplayMetrics.widthPixels * 0.9));
        }

        return true;
    }

    @Override
    public String getLayoutId() {
        return "dialogfragment_feedback_other";
    }

}
