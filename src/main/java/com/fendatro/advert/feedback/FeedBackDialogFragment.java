/*
 * A dialog that lets the user report a problem with an ad by tapping one of several reasons. It
 * sends the tapped view's tag, the ad parameters and the ad lifetime id from the fragment
 * arguments through AdvertRepository.feedback. The "other suggestion" option instead closes this
 * dialog and opens FeedBackOtherDialogFragment with the same two arguments for free text. Views
 * are resolved by name through ResourceUtil, and a sent report sets the static
 * AdNormalViewTransation.hasCommit flag.
 */
package com.fendatro.advert.feedback;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.fendatro.advert.BaseDialogFragment;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.util.resource.ResourceUtil;
import com.fendatro.advert.common.util.toast.ToastUtils;
import com.fendatro.advert.data.source.advert.AdvertRepository;
import com.fendatro.advert.ui.AdNormalViewTransation;

public class FeedBackDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    TextView feedback_close_fail, feedback_show_fail, feedback_not_interesting,
            feedback_report, feedback_sex, feedback_illegal, feedback_cheet, feedback_other_suggest, feedback_plagiarize;
    private WzAdParams wzAdParams;
    public static final String ADPARAMS_FROM = "ADPARAMS_FROM";
    public static final String AD_LIFT_ID_FROM = "AD_LIFT_ID_FROM";

    private String ad_life_id;

    @Override
    public void initView(View view) {
        Bundle receiveBundler = getArguments();
        if (receiveBundler != null) {
            if (receiveBundler.getSerializable(ADPARAMS_FROM) != null)
                wzAdParams = (WzAdParams) receiveBundler.getSerializable(ADPARAMS_FROM);
            ad_life_id = receiveBundler.getString(AD_LIFT_ID_FROM);
        }

        // Ids are resolved by name at runtime, so the "dialogfragment_feedback" layout must define
        // each of them; a missing one gives null, and the setOnClickListener calls below then
        // throw.
        feedback_close_fail = (TextView) view.findViewById(ResourceUtil.addRInfo(mContext, "id", "feedback_close_fail"));
        feedback_show_fail = (TextView) view.findViewById(ResourceUtil.addRInfo(mContext, "id", "feedback_show_fail"));
        feedback_not_interesting = (TextView) view.findViewById(ResourceUtil.addRInfo(mContext, "id", "feedback_not_interesting"));
        feedback_report = (TextView) view.findViewById(ResourceUtil.addRInfo(mContext, "id", "feedback_report"));
        feedback_sex = (TextView) view.findViewById(ResourceUtil.addRInfo(mContext, "id", "feedback_sex"));
        feedback_cheet = (TextView) view.findViewById(ResourceUtil.addRInfo(mContext, "id", "feedback_cheet"));
        feedback_illegal = (TextView) view.findViewById(ResourceUtil.addRInfo(mContext, "id", "feedback_illegal"));
        feedback_plagiarize = (TextView) view.findViewById(ResourceUtil.addRInfo(mContext, "id", "feedback_plagiarize"));
        feedback_other_suggest = (TextView) view.findViewById(ResourceUtil.addRInfo(mContext, "id", "feedback_other_suggest"));

        feedback_close_fail.setOnClickListener(this);
        feedback_show_fail.setOnClickListener(this);
        feedback_not_interesting.setOnClickListener(this);
        feedback_sex.setOnClickListener(this);
        feedback_illegal.setOnClickListener(this);
        feedback_cheet.setOnClickListener(this);
        feedback_plagiarize.setOnClickListener(this);
        // This option closes the current dialog and forwards the same ad parameters and lifetime
        // id under the keys of the other dialog, which reads them the same way.
        feedback_other_suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackDialogFragment.this.dismissAllowingStateLoss();
                Bundle bundle = new Bundle();
                bundle.putSerializable(FeedBackOtherDialogFragment.ADPARAMS_FROM, wzAdParams);
                bundle.putString(FeedBackOtherDialogFragment.AD_LIFT_ID_FROM, ad_life_id);
                FeedBackOtherDialogFragment feedBackOtherDialogFragment = new FeedBackOtherDialogFragment();
                feedBackOtherDialogFragment.setArguments(bundle);
                feedBackOtherDialogFragment.show(getFragmentManager(), "feedBackOtherDialogFragment");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Without ad parameters no report is sent and the dialog stays open.
        if (wzAdParams == null)
            return;
        ToastUtils.toastShow(mContext, "感谢您的反馈!\n我们将为您带来更优质的广告体验");
        dismissAllowingStateLoss();

        // The reason is carried as the tapped view's tag, cast to String; an untagged view sends
        // null. The free-text content is empty for these fixed choices.
        String tag = (String) v.getTag();
        AdvertRepository.provide().feedback(wzAdParams, tag, "", ad_life_id);
        // Static flag shared with the ad view code, so it is visible beyond this dialog.
        AdNormalViewTransation.hasCommit = true;
    }

    /**
     * Sizes the dialog from the shorter screen side, so it has the same size in both orientations.
     * For example, a 1080 by 1920 screen gives 972 by 864 pixels. If there is no dialog window
     * yet, it returns true without resizing.
     */
    @Override
    public boolean reSetScale() {
        DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);

        if (getDialog() == null
                || getDialog().getWindow() == null)
            return true;
        if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
            getDialog().getWindow().setLayout((int) (dmDisplayMetrics.heightPixels * 0.9), (int) (dmDisplayMetrics.heightPixels * 0.8));
        } else {
            getDialog().getWindow().setLayout((int) (dmDisplayMetrics.widthPixels * 0.9), (int) (dmDisplayMetrics.widthPixels * 0.8));
        }

        return true;
    }

    @Override
    public String getLayoutId() {
        return "dialogfragment_feedback";
    }

}
