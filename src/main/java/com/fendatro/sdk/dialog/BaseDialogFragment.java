package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * Base of the game SDK's dialogs: inflates getLayoutId() by name, hands the view to initView, and sizes the window
 * (height = getHeightRate() of the shorter screen side).
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(RUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    public abstract void initView(View view);

    public abstract String getLayoutId();

    protected double getHeightRate() {
        return 0.9;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) return;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int side = Math.min(dm.widthPixels, dm.heightPixels);
        getDialog().getWindow().setLayout((int) (side * 0.9), (int) (side * getHeightRate()));
    }

    /**
     * Reports the action code once the page has been laid out.
     */
    public void onInflateFinishReport(View view, final String code) {
        view.post(new Runnable() {
            @Override
            public void run() {
                LogReportUtils.getDefault().onReportInterval(code);
            }
        });
    }
}
