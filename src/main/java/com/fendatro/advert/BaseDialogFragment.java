/*
 * Base class for dialog fragments: it resolves the subclass's layout by name through ResourceUtil,
 * inflates it into the dialog, hands the view to initView, and on start sizes the dialog window
 * from the screen metrics. A subclass can keep the default size by overriding reSetScale to return
 * true. mContext is set in onAttach and used by both onCreateView and onStart, so both need the
 * fragment to be attached first.
 */
package com.fendatro.advert;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fendatro.advert.common.util.resource.ResourceUtil;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Activity received in onAttach; the resource lookups and the display metrics below go through
     * it.
     */
    public Activity mContext;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window dialogWin = getDialog().getWindow();
        // The custom window animation style is applied only on API 29 (Q) and above.
        if (getDialog() != null && dialogWin != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dialogWin.setWindowAnimations(ResourceUtil.addRInfo(mContext, "style", "fendatro_sec_dialog_animations"));
        }
        // The layout is looked up by type "layout" and by the name the subclass returns from
        // getLayoutId.
        View view = inflater.inflate(ResourceUtil.addRInfo(mContext, "layout", getLayoutId()), container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(view);
        return view;
    }
    public abstract void initView(View view);
    public abstract String  getLayoutId();
    @Override
    public void onStart() {
        super.onStart();
        // Hook for subclasses: returning true skips the sizing below and leaves the window at its
        // default size.
        if(reSetScale()){
            return;
        }

        DisplayMetrics dm= new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if(getDialog() != null && getDialog().getWindow() != null){
            // Sizes come from the shorter side. Landscape 1920x1080 gives 972x1026 (0.9 and 0.95
            // of 1080). Portrait 1080x1920 gives 864x1026 (0.8 and 0.95 of 1080).
            if(dm.widthPixels > dm.heightPixels){
                getDialog().getWindow().setLayout((int)(dm.heightPixels*0.9),(int)(dm.heightPixels*0.95));
            }else{
                getDialog().getWindow().setLayout((int)(dm.widthPixels*0.8),(int)(dm.widthPixels*0.95));
            }
        }
    }
    /**
     * Default keeps the screen-based sizing in onStart.
     */
    public boolean reSetScale(){
        return false;
    }


}
