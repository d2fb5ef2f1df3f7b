/*
 * Hosts a rewarded ad on screen. It inflates a layout looked up by name, hands its container to
 * WzAdwords.showAdwardsInner, and relays the reward, show-error and show-success events to the
 * game callback. On destroy it tells WzAdwords to release its state.
 */
package com.fendatro.media.supportter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.fendatro.media.IWzAdwardCallback;
import com.fendatro.media.WzAdwords;
import com.fendatro.media.utils.RUtils;

public class WzAdwardActivity extends Activity {

    FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view id are resolved by type and name at run time through RUtils rather
        // than through R constants.
        setContentView(RUtils.addRInfo("layout", "activity_award"));
        frameLayout = (FrameLayout) findViewById(RUtils.addRInfo("id", "splash_container"));
        // Each relay calls getGameCallback() when the event fires, so the game callback current at
        // that moment receives the event.
        WzAdwords.getInstance().showAdwardsInner(this, frameLayout, new IWzAdwardCallback() {
            @Override
            public void onRreward(boolean hasReward) {
                WzAdwords.getInstance().getGameCallback().onRreward(hasReward);
            }

            @Override
            public void onShowError(int code, String msg) {
                WzAdwords.getInstance().getGameCallback().onShowError(code, msg);
            }

            @Override
            public void onShowSuccess() {
                WzAdwords.getInstance().getGameCallback().onShowSuccess();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(), so WzAdwords releases its ad state each time this activity
        // is torn down.
        WzAdwords.getInstance().onDestroy();
    }
}
