/*
 * Runs each login way of the SDK through its dialogs under Robolectric. A test starts the SDK as a
 * game would, fills in and clicks dialog views looked up by resource name, then waits until the
 * game callback reports "login <name>". Accounts are made by posting straight to the stub server's
 * API, with names drawn from System.nanoTime, so each test uses fresh accounts. The helpers share
 * the activity and the game's results list: start must run first, and the view helpers need a
 * login dialog open. Each wait idles the main looper in 10 ms steps, for up to 500 rounds.
 */
package com.fendatro.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.connect.ConnectSDK;
import com.fendatro.connect.ConnectSDKTest;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.stub.StubServer;
import com.fendatro.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The login ways as the game starts them (ConnectSDK.initSDK, then sdkLogin → LoginControl.diapatch → LoginDialog),
 * against the server stand-in; each ends in SDKCallBack.onLoginResult with the user, the account cached and the
 * float icon shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Static, so the static register and post helpers can reach it without an instance.
     */
    static StubServer server = Stub.server();
    /**
     * Holds the callback handed to the SDK and the results list that callback appends to.
     */
    final ConnectSDKTest game = new ConnectSDKTest();
    Activity activity;

    /** The game, with its keys (see ConnectSDKTest.game), inits the SDK. */
    void start(String... keys) throws Exception {
        // Builds the game's activity with the given manifest keys, inits with the agreement
        // accepted and waits for "init 1". Clearing the results afterwards lets each test assert
        // on login results alone.
        activity = ConnectSDKTest.game(keys);
        ConnectSDKTest.initAndAccept(activity, game.callBack);
        assertTrue(ConnectSDKTest.await(game.results, "init 1"));
        game.results.clear();
    }

    @Test
    public void accountLogin() throws Exception {
        start();
        // A fresh account, so an earlier test's cache doesn't decide which name the page shows.
        String uname = register();
        openAccountPage();
        type("fendatro_et_account_login_account", uname);
        type("fendatro_et_account_login_password", "pw123456");
        agree();
        click("fendatro_btn_login_account");
        await(uname);
        // The logged-in account becomes the latest entry in the cache.
        assertEquals(uname, LoginInfoUtils.getLastLoginInfo(activity, LoginInfoUtils.getLoginInfoFormCache()).getU());
        // The float icon is attached to the activity's window.
        assertNotNull(activity.getWindow().getDecorView().findViewById(RUtils.addRInfo("id", "fendatro_float_view")));
        // The welcome toast contains the account name.
        assertEquals("亲爱的" + uname + ",欢迎回来", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"))).getText().toString());
        // The login dialog is gone after the login.
        assertNull(activity.getFragmentManager().findFragmentByTag("logindialog"));
    }

    @Test
    public void wrongPasswordRefused() throws Exception {
        start();
        String uname = register();
        openAccountPage();
        type("fendatro_et_account_login_account", uname);
        type("fendatro_et_account_login_password", "wrong-one");
        agree();
        click("fendatro_btn_login_account");
        awaitToast("账号或密码错误");
        // No login result, and the dialog stays open for another try.
        assertEquals("[]", game.results.toString());
        assertNotNull(activity.getFragmentManager().findFragmentByTag("logindialog"));
    }

    @Test
    public void agreementRequired() throws Exception {
        start();
        openAccountPage();
        type("fendatro_et_account_login_account", "someone");
        type("fendatro_et_account_login_password", "pw123456");
        // Login requests are counted before the click, to prove none is sent without the
        // agreement.
        int before = server.received(null, "login").size();
        click("fendatro_btn_login_account");
        ShadowLooper.idleMainLooper();
        assertEquals("请先阅读并同意用户及隐私协议", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.received(null, "login").size());
    }

    @Test
    public void quickRegister() throws Exception {
        start();
        openAccountPage();
        // The left link starts quick registration; the generated name fills the account field,
        // which is polled until it appears.
        click("fendatro_tv_left");
        EditText account = (EditText) find("fendatro_account_login_account");
        for (int i = 0; i < 500 && account.getText().length() == 0; i++) idle();
        String uname = account.getText().toString();
        agree();
        click("fendatro_btn_login_account");
        View enter = null;
        // Waits for the registration-success dialog and its enter-game button; the name shown
        // beside the button must be the generated one.
        for (int i = 0; i < 500 && enter == null; i++) {
            idle();
            DialogFragment quick = (DialogFragment) activity.getFragmentManager().findFragmentByTag("registerQuickDialog");
            if (quick != null && quick.getView() != null) {
                enter = quick.getView().findViewById(RUtils.addRInfo("id", "fendatro_btn_entergame_afterregsuc"));
            }
        }
        assertEquals(uname, ((TextView) ((View) enter.getParent()).findViewById(RUtils.addRInfo("id", "fendatro_account_hint"))).getText().toString());
        // Registering alone gives no login result; only the enter button does.
        assertEquals("[]", game.results.toString());
        enter.performClick();
        await(uname);
    }

    @Test
    public void phoneCodeLogin() throws Exception {
        start();
        openLoginDialog();
        click("fendatro_iv_fast_login_phone");
        type("fendatro_phonenum_input", "13800138000");
        click("fendatro_btn_getverificationcode");
        awaitToast("发送验证码成功");
        // The send button is disabled after a successful send.
        assertTrue(!find("fendatro_btn_getverificationcode").isEnabled());
        // Reads the code the server stored for this number under sms.<number>.
        type("fendatro_verificationcode_input", server.setting("sms.13800138000", null));
        agree();
        click("fendatro_btn_login_account");
        // A phone login is reported under the name p followed by the number.
        await("p13800138000");
    }

    @Test
    public void fastLoginThenAutoLogin() throws Exception {
        start();
        String uname = register();
        // Caches the account so the fast page offers it.
        LoginInfoUtils.saveLoginInfoToCache(activity, new LoginBox(uname, "pw123456", "LOGIN_BY_ACCOUNT", 0), true);
        openLoginDialog();
        assertEquals(uname, ((TextView) find("fendatro_tv_account_login_account")).getText().toString());
        ((CheckBox) find("fendatro_cb_accept_agreement")).setChecked(true);
        click("fendatro_account_fast_enter");
        await(uname);

        // the next login runs by itself behind the switch-account pop
        game.results.clear();
        // Moves the shadowed clock on by a second before the second sdkLogin.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ConnectSDK.getInstance().sdkLogin(activity);
        // Waits for the switch-account popup; the login dialog must not open, and no click is
        // made.
        for (int i = 0; i < 500 && Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null; i++) idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("logindialog"));
        // Under Robolectric, SystemClock.sleep advances the shadowed clock by 2.1 s, which lets
        // the delayed automatic login run.
        SystemClock.sleep(2100);
        await(uname);
    }

    @Test
    public void thirdPartySignIn() throws Exception {
        // A FENDATRO_WXAPPID key and the FENDATRO strategy are given, so the third-party sign-in
        // button can be used.
        start("FENDATRO_WXAPPID=wx-test", "FENDATRO_STRATAGE=FENDATRO");
        openLoginDialog();
        agree();
        click("fendatro_ll_login_select_button");
        for (int i = 0; i < 500 && game.results.isEmpty(); i++) idle();
        // The login name is expected to start with wx_, and the extAuth request carries a code in
        // its extension JSON.
        assertTrue(game.results.toString(), game.results.get(0).startsWith("login wx_"));
        assertTrue(server.received(null, "extAuth").get(0).param("extension").contains("\"code\""));
        // Automatic login for this way is stored in shared preferences.
        assertEquals(true, SPUtils.get(activity, "TENCENT_AUTO_LOGIN", false));
    }

    @Test
    public void cacheOrderAndDelete() throws Exception {
        start();
        String first = register(), second = register();
        // Saving second after first makes second the newest entry.
        LoginInfoUtils.saveLoginInfoToCache(activity, new LoginBox(first, "pw123456", "LOGIN_BY_ACCOUNT", 0), true);
        LoginInfoUtils.saveLoginInfoToCache(activity, new LoginBox(second, "pw123456", "LOGIN_BY_ACCOUNT", 0), true);
        openAccountPage();
        assertEquals(second, ((TextView) find("fendatro_et_account_login_account")).getText().toString());
        click("ll_accountMore");
        ListView list = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // newest first; the list has a header view
        assertEquals(second, historyName(list, 0));
        assertEquals(first, historyName(list, 1));
        // picking the older account puts it on top of the cache
        ((View) row(list, 1).accountTextView.getParent()).performClick();
        // The page shows the picked account, and the cache now has it as the latest.
        assertEquals(first, ((TextView) find("fendatro_et_account_login_account")).getText().toString());
        assertEquals(first, LoginInfoUtils.getLastLoginInfo(activity, LoginInfoUtils.getLoginInfoFormCache()).getU());
        // deleting removes it from the cache
        row(list, 1).iv_del_account.performClick();
        // After the pick, row 1 is second, so the delete removes second and first stays.
        assertTrue(LoginInfoUtils.hasAccountFormCache(first));
        assertTrue(!LoginInfoUtils.hasAccountFormCache(second));
    }

    @Test
    public void savedAccountsStayOutOfSharedStorage() throws Exception {
        start();
        String uname = register();
        LoginInfoUtils.saveLoginInfoToCache(activity, new LoginBox(uname, "pw123456", "LOGIN_BY_ACCOUNT", 0), true);
        assertTrue(LoginInfoUtils.hasAccountFormCache(uname));
        // The account is cached, yet nothing is written at ACCOUNT_FILE_PATH.
        assertFalse(new File(Constants.ACCOUNT_FILE_PATH).exists());
    }

    @Test
    public void transferPackageSavesAndDeletesInTheFileItReads() throws Exception {
        // Starts with the transfer-package key among the manifest keys.
        start("FENDATRO_LOGIN_TRANSFER_PACKAGE");
        String first = register(), second = register();
        LoginInfoUtils.saveLoginInfoToCache(activity, new LoginBox(first, "pw123456", "LOGIN_BY_ACCOUNT", 0), true);
        LoginInfoUtils.saveLoginInfoToCache(activity, new LoginBox(second, "pw123456", "LOGIN_BY_ACCOUNT", 0), true);
        assertTrue(LoginInfoUtils.hasAccountFormCache(first));
        assertTrue(LoginInfoUtils.hasAccountFormCache(second));
        // Deleting first leaves second; both are read back through the same cache check.
        LoginInfoUtils.delAccountFormCatch(activity, first);
        assertFalse(LoginInfoUtils.hasAccountFormCache(first));
        assertTrue(LoginInfoUtils.hasAccountFormCache(second));
    }

    /** Another channel lists the server's accounts of this device, on the fast page and the account page. */
    @Test
    public void otherChannelUsesTheServersAccountList() throws Exception {
        start();
        // Channel 68 is set so the SDK lists the server's accounts for this device.
        BaseInfo.gChannelId = "68";
        List<StubServer.Request> sent = server.received(null, "check_version");
        // Registers an account with the uuid the SDK last sent in check_version, so the server
        // lists it for this device.
        post("do=reg&uname=t" + System.nanoTime() % 100000000 + "&pwd=pw123456&uuid=" + sent.get(sent.size() - 1).param("uuid"));
        LoginControl.getInstance().diapatch(activity, BaseInfo.gChannelId);
        // Waits until the fast page shows an account.
        awaitText("fendatro_tv_account_login_account");
        // picking from the list keeps the list
        click("fendatro_account_login_more");
        ListView list = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Names before the pick; the same names must still be listed after it.
        List<String> listed = names(list);
        ((FastLoginView.LoginHistoryAdapter.Holder) list.getAdapter().getView(1, null, list).getTag()).accountTextView.performClick();
        assertEquals(listed, names(list));
        // Moves to the account page, which must also keep its list after a pick.
        click("fendatro_iv_fast_login_account");
        awaitText("fendatro_et_account_login_account");
        click("ll_accountMore");
        list = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((View) row(list, 0).accountTextView.getParent()).performClick();
        assertEquals(listed, names(list));
        // back on the fast page, 进入游戏 logs in with the account it shows
        click("fendatro_btn_login_back");
        // The name now on the fast page is the one the login must report.
        String shown = awaitText("fendatro_tv_account_login_account");
        agree();
        click("fendatro_account_fast_enter");
        await(shown);
    }

    /** The names a history list shows (either login page's list). */
    List<String> names(ListView list) {
        // The wrapped adapter's count leaves out the header, so data row i sits at adapter
        // position i + 1; holders of either page are read.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount(); i++) {
            Object holder = list.getAdapter().getView(i + 1, null, list).getTag();
            names.add((holder instanceof FastLoginView.LoginHistoryAdapter.Holder
                    ? ((FastLoginView.LoginHistoryAdapter.Holder) holder).accountTextView
                    : ((LoginByAccountView.LoginHistoryAdapter.Holder) holder).accountTextView).getText().toString());
        }
        return names;
    }

    LoginByAccountView.LoginHistoryAdapter.Holder row(ListView list, int position) {
        // Position + 1 skips the header view; the cast fits only the account page's list.
        return (LoginByAccountView.LoginHistoryAdapter.Holder) list.getAdapter().getView(position + 1, null, list).getTag();
    }

    String historyName(ListView list, int position) {
        return row(list, position).accountTextView.getText().toString();
    }

    // --- helpers

    /** Registers an account with the password pw123456 straight at the server stand-in; answers its name. */
    public static String register() throws Exception {
        // The name uses the low eight digits of nanoTime, so each call in a run gets a different
        // name.
        String uname = "t" + System.nanoTime() % 100000000;
        post("do=reg&uname=" + uname + "&pwd=pw123456");
        return uname;
    }

    /** Posts a form straight to the server stand-in's API, as another device of the player would. */
    public static void post(String form) throws Exception {
        // Form post to the server's API; any status other than 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/mpsw/api.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** sdkLogin, then waits for the login screen (the login type is asked of the server first). */
    void openLoginDialog() {
        ConnectSDK.getInstance().sdkLogin(activity);
        // Waits until any fragment is attached, which happens after the server answers the login
        // type.
        for (int i = 0; i < 500 && activity.getFragmentManager().getFragments().isEmpty(); i++) idle();
    }

    void openAccountPage() {
        openLoginDialog();
        click("fendatro_iv_fast_login_account");
    }

    View find(String id) {
        // Searches the login dialog first, then the select dialog; a view found in neither fails
        // the test.
        for (String tag : new String[]{"logindialog", "LoginSelectDialog"}) {
            DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            if (d != null && d.getView() != null) {
                View v = d.getView().findViewById(RUtils.addRInfo("id", id));
                if (v != null) return v;
            }
        }
        throw new AssertionError("no view " + id);
    }

    void click(String id) {
        find(id).performClick();
        // Runs the tasks the click posted.
        ShadowLooper.idleMainLooper();
    }

    void type(String id, String text) {
        ((EditText) find(id)).setText(text);
    }

    void agree() {
        ((CheckBox) find("fendatro_cb_accept_agreement")).setChecked(true);
    }

    /**
     * One wait step: runs posted tasks, then sleeps 10 ms so background requests can finish.
     */
    void idle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    void await(String uname) throws InterruptedException {
        // On failure the message lists every result received.
        assertTrue(game.results.toString(), ConnectSDKTest.await(game.results, "login " + uname));
    }

    /** Waits for the view to show a text; answers it. */
    String awaitText(String id) {
        // Polls up to 500 steps until the view has text, then fails if it is still empty.
        for (int i = 0; i < 500 && ((TextView) find(id)).getText().length() == 0; i++) idle();
        assertTrue(((TextView) find(id)).getText().length() > 0);
        return ((TextView) find(id)).getText().toString();
    }

    void awaitToast(String text) {
        // Polls up to 500 steps for the latest toast to match the text.
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
