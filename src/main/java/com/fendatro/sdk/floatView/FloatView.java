package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fendatro.sdk.usercenter.UserCenterManage;
import com.fendatro.sdk.utils.RUtils;

/**
 * The floating icon shown over the game after login; a tap opens the user centre.
 */
public class FloatView {
    private static FloatView instance;
    private ImageView icon;

    public static synchronized FloatView getInstance() {
        if (instance == null) instance = new FloatView();
        return instance;
    }

    public void startFloatView(final Activity activity) {
        onDestroyFloatView();
        icon = new ImageView(activity);
        icon.setId(RUtils.addRInfo(activity, "id", "fendatro_float_view"));
        icon.setContentDescription("用户中心");
        icon.setImageResource(RUtils.addRInfo(activity, "drawable", "fendatro_float_icon"));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserCenterManage().showUserCenterDialog(activity, false, false);
            }
        });
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(icon, params);
    }

    /** Hides the icon while the user centre is open. */
    public void ondismiss() {
        if (icon != null) icon.setVisibility(View.GONE);
    }

    public void resumePop() {
        if (icon != null) icon.setVisibility(View.VISIBLE);
    }

    public void onDestroyFloatView() {
        if (icon != null && icon.getParent() != null) ((ViewGroup) icon.getParent()).removeView(icon);
        icon = null;
    }

}
