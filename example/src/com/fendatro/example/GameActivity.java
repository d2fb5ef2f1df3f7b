/*
 * Acts as a game using the SDK. onCreate lays out a column of buttons, each calling one SDK entry
 * point, with a TextView log below them; the button labels are the texts a runner click step
 * matches. It then initializes ConnectSDK with the callback object, forwards its own creation and
 * initializes WzAdwords. Each later lifecycle and result method calls the platform first and then
 * hands the same arguments to ConnectSDK. Callback results are printed to standard output with a
 * "[game]" tag and appended to the on-screen log, which the runner's screen step shows.
 */
package com.fendatro.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.PayParams;
import com.fendatro.SDKCallBack;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.media.IWzAdwardCallback;
import com.fendatro.media.WzAdwords;
import com.fendatro.media.supportter.WzAdwardActivity;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;

/**
 * The example game: calls the SDK as a game does, forwards its lifecycle, and prints what the callbacks receive.
 */
public class GameActivity extends Activity {

    /**
     * Created before the SDK is initialized, so a callback that runs during init already has a log
     * to append to.
     */
    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        addButton(root, "登录", v -> ConnectSDK.getInstance().sdkLogin(this));
        // A new order is built at each click, so each payment carries its own extension.
        addButton(root, "支付", v -> ConnectSDK.getInstance().sdkPay(this, order()));
        addButton(root, "广告", v -> WzAdwords.getInstance().showAdwards(this, adCallback));
        addButton(root, "注销", v -> ConnectSDK.getInstance().sdkLogout(this));
        addButton(root, "退出", v -> ConnectSDK.getInstance().sdkExit(this));
        addButton(root, "切换", v -> ConnectSDK.getInstance().switchDomain(this));
        addButton(root, "权限", v -> ConnectSDK.getInstance().showPermissionRequestDialog(this));
        // the reward ad from the SDK's host screen, as a game starts it
        addButton(root, "广告页", v -> startActivity(new Intent(this, WzAdwardActivity.class)));
        log = new TextView(this);
        root.addView(log);
        setContentView(root);

        // sdkCallBack and adCallback are field initializers that run in the constructor, so they
        // already exist here although they are declared below.
        ConnectSDK.getInstance().initSDK(this, savedInstanceState, sdkCallBack);
        ConnectSDK.getInstance().onCreate(this, savedInstanceState);
        WzAdwords.initialize(this, () -> print("WzAdwords.onFinish"));
    }

    private void addButton(LinearLayout root, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    /**
     * A fixed test order: price 6 in yuan for one item. The extension holds the current time in
     * milliseconds, so orders placed in different milliseconds differ, and the role and server
     * match the ones reported on login.
     */
    private PayParams order() {
        PayParams params = new PayParams();
        params.setServerId("1");
        params.setServerName("一区");
        params.setRoleId("10001");
        params.setRoleName("勇者");
        params.setProductId("gem_60");
        params.setProductName("60钻石");
        params.setProductDesc("60钻石");
        params.setPrice(6);
        params.setBuyNum(1);
        params.setExtension("order-" + System.currentTimeMillis());
        return params;
    }

    /**
     * Writes each line both to standard output and to the log view.
     */
    void print(String line) {
        System.out.println("[game] " + line);
        log.append(line + "\n");
    }

    private final SDKCallBack sdkCallBack = new SDKCallBack() {
        @Override
        public void onInitResult(int code) {
            print("onInitResult(" + code + ")");
        }

        @Override
        public void onLoginResult(SDKUser user) {
            print("onLoginResult(" + (user == null ? "null" : "uid=" + user.getUserID()) + ")");
            // Only a signed-in user leads to the role report; a null user is just printed.
            if (user != null) {
                // the role enters the game (type 3)
                Bundle role = new Bundle();
                role.putString("roleId", "10001");
                role.putString("roleName", "勇者");
                role.putString("roleLevel", "1");
                role.putString("serverId", "1");
                role.putString("serverName", "一区");
                // Reports the same role and server that order() pays for, under type 3 with the
                // "enter" tag.
                ConnectSDK.getInstance().extraChanged(3, "enter", role);
            }
        }

        @Override
        public void onLogoutResult(int code) {
            print("onLogoutResult(" + code + ")");
        }

        @Override
        public void onPayResult(int code) {
            print("onPayResult(" + code + ")");
        }

        @Override
        public void onExitResult(boolean exit) {
            print("onExitResult(" + exit + ")");
        }

        @Override
        public void onExtension(ExtensionBean bean) {
            print("onExtension(" + bean + ")");
        }

        @Override
        public void onAuthentication(SDKUser user) {
            print("onAuthentication(" + (user == null ? "null" : "uid=" + user.getUserID()) + ")");
        }
    };

    /**
     * Used only by the ad button; each callback just prints what it received.
     */
    private final IWzAdwardCallback adCallback = new IWzAdwardCallback() {
        @Override
        public void onShowSuccess() {
            print("onShowSuccess");
        }

        @Override
        public void onShowError(int code, String msg) {
            print("onShowError(" + code + ", " + msg + ")");
        }

        @Override
        public void onRreward(boolean reward) {
            print("onRreward(" + reward + ")");
        }
    };

    /**
     * Every override below keeps this order, platform first and SDK second.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ConnectSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ConnectSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConnectSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConnectSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ConnectSDK.getInstance().onNewIntent(intent);
    }

    /**
     * Results that the runner's host hands to this activity, such as a scan answer or a closed
     * screen's result, reach the SDK through here when this activity asked for them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission answers are passed to the SDK unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}
