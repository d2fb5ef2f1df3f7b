package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fendatro.demo.eventbus.CustomRedDotEvent;
import com.fendatro.demo.eventbus.MsgRedDotEvent;
import com.fendatro.demo.eventbus.RedDotInFloatViewEvent;
import com.fendatro.sdk.usercenter.UserCenterManage;
import com.fendatro.sdk.utils.RUtils;

import de.greenrobot.event.EventBus;

/**
 * The floating icon shown over the game after login; a tap opens the user centre. It keeps the red dots that the
 * reporter's data lights (and the user centre leaves), taking the last answer that came before it registered, and
 * shows a dot while any is lit.
 */
public class FloatView {
    private static FloatView instance;
    private ImageView icon;
    private boolean customDot;
    private boolean msgDot;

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
                new UserCenterManage().showUserCenterDialog(activity, customDot, msgDot);
            }
        });
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(icon, params);
        showDot();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    public void onEventMainThread(CustomRedDotEvent event) {
        customDot = event.isRedDot();
        showDot();
    }

    public void onEventMainThread(MsgRedDotEvent event) {
        msgDot = event.isReadDot();
        showDot();
    }

    /** The dots the user centre leaves when it closes; lit without details means both. */
    public void onEventMainThread(RedDotInFloatViewEvent event) {
        customDot = event.isShow() && (event.getCustomRedDotEvent() == null || event.getCustomRedDotEvent().isRedDot());
        msgDot = event.isShow() && (event.getMsgRedDotEvent() == null || event.getMsgRedDotEvent().isReadDot());
        showDot();
    }

    private void showDot() {
        if (icon != null) {
            icon.setImageResource(RUtils.addRInfo(icon.getContext(), "drawable",
                    customDot || msgDot ? "fendatro_float_icon_dot" : "fendatro_float_icon"));
        }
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
