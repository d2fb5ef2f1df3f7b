/*
 * Shows a full-screen dialog that switches between two child fragments, a gift-bag list and a
 * number-case list, stacked in one FrameLayout. onCreate adds both fragments, or finds them again
 * by tag after a restore. The RadioGroup then hides one and shows the other. The selected tab's
 * colours are swapped by hand only for channel ids other than "1" and "68".
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

public class GiftBagDialog extends BaseDialogFullScreenFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private FrameLayout fendatro_fl_gift_content;
    private ImageView fendatro_iv_back_dia;
    private RadioGroup fendatro_rg_select_gift;
    private RadioButton fendatro_rb_select_case_number;
    private RadioButton fendatro_rb_select_gift;
    private NumberCaseFrgment numberCaseFrgment;
    private GiftBagFragment giftBagFragment;
    private TextView fendatro_tv_top_title;
    @Override
    public String getLayoutId() {
        return "fendatro_dialog_gift_bag";
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View rootView) {
        fendatro_rg_select_gift = (RadioGroup) rootView.findViewById(RUtils.addRInfo("id", "fendatro_rg_select_gift"));
        // The listener is set before setChecked(true), so checking the gift button runs
        // onCheckedChanged for the initial selection whenever the button was not already checked.
        fendatro_rg_select_gift.setOnCheckedChangeListener(this);
        fendatro_rb_select_gift = (RadioButton) rootView.findViewById(RUtils.addRInfo("id", "fendatro_rb_select_gift"));
        fendatro_rb_select_case_number = (RadioButton) rootView.findViewById(RUtils.addRInfo("id", "fendatro_rb_select_case_number"));
        fendatro_rb_select_gift.setChecked(true);
        fendatro_iv_back_dia = (ImageView) rootView.findViewById(RUtils.addRInfo("id", "fendatro_iv_back_dia"));
        fendatro_iv_back_dia.setOnClickListener(this);
        fendatro_fl_gift_content = (FrameLayout) rootView.findViewById(RUtils.addRInfo("id", "fendatro_fl_gift_content"));
        fendatro_tv_top_title = (TextView) rootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        // For channel ids other than "1" and "68", the title's drawable background is dropped and
        // replaced with a solid 0xFF3389EC colour.
        if(!BaseInfo.gChannelId.equals("1")&&!BaseInfo.gChannelId.equals("68")) {
            fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(0xFF3389EC);
        }
        onInflateFinishReport(rootView, "410");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs from onCreate, so both child fragments exist before any tab change hides or shows
        // them.
        initFragment(savedInstanceState);
    }

    /**
     * 初始化Fragment
     *
     * @param savedInstanceState
     */
    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction transaction=null;
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            transaction = getChildFragmentManager().beginTransaction();
        }

        // After a restore, the child manager already holds both fragments, so they are looked up
        // by the tags used when adding them. Adding new ones would place duplicates in the
        // container.
        if (savedInstanceState != null) {
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                giftBagFragment = (GiftBagFragment) getChildFragmentManager().findFragmentByTag("giftBagFragment");
            }
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                numberCaseFrgment = (NumberCaseFrgment) getChildFragmentManager().findFragmentByTag("numberCaseFrgment");
            }

        } else {
            giftBagFragment = new GiftBagFragment();
            numberCaseFrgment = new NumberCaseFrgment();
            // Both fragments share the same container and start shown. Which one stays visible is
            // decided by onCheckedChanged.
            transaction.add(RUtils.addRInfo("id", "fendatro_fl_gift_content"), giftBagFragment, "giftBagFragment");
            transaction.add(RUtils.addRInfo("id", "fendatro_fl_gift_content"), numberCaseFrgment, "numberCaseFrgment");

        }

        transaction.commit();
    }
    /**
     * 礼包 和 开服表
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction=null;
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            transaction = getChildFragmentManager().beginTransaction();
        }
        // The chosen tab gets a blue background with white text and the other tab is inverted;
        // this is done only for channels other than "1" and "68".
        if (checkedId == fendatro_rb_select_gift.getId()) {
            if(!BaseInfo.gChannelId.equals("1")&&!BaseInfo.gChannelId.equals("68")) {
                fendatro_rb_select_gift.setBackgroundColor(0xFF3389EC);
                fendatro_rb_select_gift.setTextColor(0xFFFFFFFF);
                fendatro_rb_select_case_number.setBackgroundColor(0xFFFFFFFF);
                fendatro_rb_select_case_number.setTextColor(0xFF3389EC);
            }
            transaction.hide(numberCaseFrgment);
            transaction.show(giftBagFragment);
            // commitAllowingStateLoss does not throw if a check change arrives after the state has
            // been saved, which commit would do.
            transaction.commitAllowingStateLoss();

        }else if (checkedId == fendatro_rb_select_case_number.getId()) {
            //点击上报 440
            LogReportUtils.getDefault().onReportInterval("440");
            if(!BaseInfo.gChannelId.equals("1")&&!BaseInfo.gChannelId.equals("68")) {
                fendatro_rb_select_case_number.setBackgroundColor(0xFF3389EC);
                fendatro_rb_select_case_number.setTextColor(0xFFFFFFFF);
                fendatro_rb_select_gift.setBackgroundColor(0xFFFFFFFF);
                fendatro_rb_select_gift.setTextColor(0xFF3389EC);
            }
            transaction.show(numberCaseFrgment);
            transaction.hide(giftBagFragment);
            transaction.commitAllowingStateLoss();
        }
    }
    @Override
    public void onClick(View view) {
        if (view==fendatro_iv_back_dia){
            dismiss();
        }
    }

    private void simulatedReport(){
    }
}
