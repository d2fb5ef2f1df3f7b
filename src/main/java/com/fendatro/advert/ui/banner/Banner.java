/*
 * A banner card that shows an icon, title, description and logo for an ad, with a call-to-action
 * button that wobbles periodically. The constructor that takes an AttributeSet inflates the layout
 * and starts the wobble through init. setMediaInfo fills the content and setCallback enables
 * clicks. The wobble is a chain of short RotateAnimations: each animation's end listener starts
 * the next one, and the chain shares buttonAnimationFinishCount and firstAnimaion across steps.
 */
package com.fendatro.advert.ui.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.image.ImageLoader;
import com.fendatro.advert.common.util.log.Log;
import com.fendatro.advert.common.util.resource.ResourceUtil;

import java.lang.ref.WeakReference;

public class Banner extends RelativeLayout implements View.OnClickListener {
    private ImageView banner_icon;
    private TextView banner_title;
    private TextView banner_content;
    private ImageView banner_logo;
    private Button banner_check_detail;
    private WeakReference<Context> weakReference;
    RotateAnimation animation;

    private Handler handler;

    private Thread countThread;

    private Callback callback;

    private Looper looper;

    /**
     * Counts finished rotation steps in the current wobble cycle. At 29 the cycle stops and a
     * restart is scheduled.
     */
    private int buttonAnimationFinishCount = 0;
    /**
     * Gives the first step of each cycle a 1 second start offset.
     */
    private boolean firstAnimaion = true;
    public interface Callback {
        public void onButtonClick();
        public void onBannerClick();
    }


    public Banner(Context context) {
        super(context, null);
        weakReference = new WeakReference<Context>(context);
    }
    public Banner(Context context, AttributeSet attrs) {

        super(context, attrs, 0);
        weakReference = new WeakReference<Context>(context);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(ResourceUtil.addRInfo(context, "layout", "view_banner"), this, true);

        banner_icon = findViewById(ResourceUtil.addRInfo(context, "id", "banner_icon"));
        banner_title = findViewById(ResourceUtil.addRInfo(context, "id", "banner_title"));
        banner_content = findViewById(ResourceUtil.addRInfo(context, "id", "banner_content"));
        banner_logo = findViewById(ResourceUtil.addRInfo(context, "id", "banner_logo"));
        banner_check_detail = findViewById(ResourceUtil.addRInfo(context, "id", "banner_check_detail"));
        // A non-clickable child does not consume taps, so touches on the button reach the banner's
        // own click listener.
        banner_check_detail.setClickable(false);

        setBannerAnimation(0,20);
    }


    // Wobbles the detail button back and forth, then pauses 10 s before starting again.
    private void setBannerAnimation(float fromDegrees, float toDegrees) {

        // Each step rotates 100 ms around the button's centre. fillAfter holds the end angle, so
        // the next step starts where this one stopped.
        animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setFillEnabled(true);
        animation.setDuration(100);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                float fromDegree = 0;
                float toDegree = 0;
                // Trace: the steps run 0→20, then 20→-20 and -20→20 alternating. The step ending
                // at count 28 started at 20, so the last step goes -20→0, for 29 steps in all.
                buttonAnimationFinishCount += 1;

                // After the 29th step the chain stops and postDelayed on this view restarts it
                // after 10 s. Because firstAnimaion is set again, the restart waits a further 1 s.
                if(buttonAnimationFinishCount>=29){
                    postDelayed( new Runnable() {
                        public void run() {
                            buttonAnimationFinishCount =0;
                            setBannerAnimation(0,20);
                        }
                    },10000);
                    firstAnimaion = true;
                }else if(fromDegrees==0 ||fromDegrees == -20){
                    fromDegree = 20;
                    toDegree = -20;
                }else if(fromDegrees == 20){
                    fromDegree = -20;
                    if(buttonAnimationFinishCount==28){
                        toDegree = 0;
                    }else{
                        toDegree = 20;
                    }
                }else{
                    Log.i("ungo");
                }

                // No new step starts at 29, so the delayed restart is the only thing that
                // continues the wobble.
                if(buttonAnimationFinishCount <29){
                    setBannerAnimation(fromDegree,toDegree);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        if(firstAnimaion){
            firstAnimaion = false;
            animation.setStartOffset(1000);
        }
        banner_check_detail.startAnimation(animation);
    }

    public void onDestroy(){
        Log.i("animation onDestroy");

        if(animation!=null){
            // Stops the step that is currently running and drops the reference to it.
            animation.cancel();
            animation = null;
        }
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        if(looper!=null){
            looper.quitSafely();
        }
    }

    public void setMediaInfo(WzAdParams wzAdParams) {
        banner_title.setText(wzAdParams.getCardTitle());
        banner_content.setText(wzAdParams.getCardDescribe());
        banner_check_detail.setText(wzAdParams.getCardButtonName());

        String iconUrl = wzAdParams.getCardIconUrl();
        // The card icon and the sub-icon URLs are handed to the shared ImageLoader for the two
        // image views.
        ImageLoader.getInstance().loadImage(iconUrl,banner_icon,true);

        String logoUrl = wzAdParams.getSubIconUrl();

        Log.i("logoUrl = "+logoUrl);
        ImageLoader.getInstance().loadImage(logoUrl,banner_logo,true);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // Registering the listener here means taps on the banner do nothing until a callback is
        // set.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // A tap anywhere on the banner, the button included, reports onBannerClick.
        callback.onBannerClick();
    }
}
