/*
 * Drives the SDK's user centre end to end under Robolectric. setUp starts the SDK through
 * ConnectSDKTest, registers an account with LoginTest, logs it in by filling the login dialog's
 * fields, and taps the floating view, which leaves userCenterDialog open for each test. Tests move
 * between screens by clicking views that find locates inside DialogFragments by tag and resource
 * name. They poll with idle() until server answers fill lists or raise toasts, then check the UI,
 * the game callbacks in results and the requests the StubServer recorded. BaseInfo statics outlive
 * a test, so the red-packet test restores the ones it sets in finally.
 */
package com.fendatro.sdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.connect.ConnectSDKTest;
import com.fendatro.sdk.login.LoginTest;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.stub.StubServer;
import com.fendatro.testing.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The user centre, opened by a tap on the floating icon for a user logged in at the server
 * stand-in; each screen is driven by clicks on its real views.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * One server shared by all tests, obtained when the class loads, before setUp reaches the SDK.
     */
    static StubServer server = Stub.server();
    /**
     * Supplies the game-side callback, whose events arrive as strings in results, such as "init
     * 1", "login " plus the name, and "logout 8".
     */
    final ConnectSDKTest game = new ConnectSDKTest();
    final List<String> results = game.results;
    Activity activity;
    String uname;

    /** The game starts the SDK (agreement accepted), a user logs in with their account, and taps the floating icon. */
    @Before
    public void setUp() throws Exception {
        activity = ConnectSDKTest.game();
        ConnectSDKTest.initAndAccept(activity, game.callBack);
        // await returns false on timeout; results in the message shows which callbacks had arrived
        // by then.
        assertTrue(results.toString(), ConnectSDKTest.await(results, "init 1"));
        uname = LoginTest.register();
        BaseInfo.activity_type = null; // the login's loginInitConfig answer sets it again
        ConnectSDK.getInstance().sdkLogin(activity);
        // The login dialog may not be added right after sdkLogin, so this polls up to 500 rounds
        // of idle for it; if it never comes, the next click fails in find.
        for (int i = 0; i < 500 && activity.getFragmentManager().findFragmentByTag("logindialog") == null; i++) idle();
        click("logindialog", "fendatro_iv_fast_login_account");
        type("logindialog", "fendatro_et_account_login_account", uname);
        type("logindialog", "fendatro_et_account_login_password", "pw123456");
        ((CheckBox) find("logindialog", "fendatro_cb_accept_agreement")).setChecked(true);
        click("logindialog", "fendatro_btn_login_account");
        assertTrue(results.toString(), ConnectSDKTest.await(results, "login " + uname));
        // The floating view is in the activity's decor view rather than in a dialog, so it is
        // looked up there instead of through find.
        activity.getWindow().getDecorView().findViewById(RUtils.addRInfo("id", "fendatro_float_view")).performClick();
        idle();
    }

    @Test
    public void userCentreOpensTheAccountScreen() {
        GridView grid = (GridView) find("userCenterDialog", "fendatro_user_center_gv");
        clickItem(grid, "tv_name", "账号");
        ListView items = (ListView) find("accountDialog", "fendatro_lv_items");
        // The account list fills after a server answer; three or more rows are taken as the sign
        // that it has loaded.
        for (int i = 0; i < 500 && items.getCount() < 3; i++) idle();
        assertEquals("账号升级", text(row(items, 0, "fendatro_tv_title")));
        List<StubServer.Request> asked = server.received(null, "accountUp");
        // The latest accountUp request must carry the logged-in user's id, showing that the list
        // was loaded for this user.
        assertEquals(SDK.getInstance().getUser().getUserID(), asked.get(asked.size() - 1).param("uid"));
        assertNotNull(row(items, "fendatro_tv_title", "实名验证"));
        assertNotNull(row(items, "fendatro_tv_title", "修改密码"));
    }

    /** Opens 礼包, claims the first gift and returns the dialog that shows its code. */
    private DialogFragment claimFirstGift() {
        click("userCenterDialog", "fendatro_ll_giftbag");
        // The gift list sits in a child fragment of giftBagDialog, so it is reached through that
        // dialog's child fragment manager.
        ListView gifts = (ListView) childView("giftBagDialog", "giftBagFragment", "fendatro_lv_gift");
        for (int i = 0; i < 500 && gifts.getCount() == 0; i++) idle();
        // Clicks the claim button on a row view built straight from the adapter, so the click does
        // not depend on the list having laid out its rows.
        gifts.getAdapter().getView(0, null, gifts).findViewById(RUtils.addRInfo("id", "fendatro_btn_get_gift")).performClick();
        DialogFragment content = null;
        // The code dialog is added to giftBagDialog's child fragment manager, not the activity's;
        // the method returns null if it has not appeared after 500 rounds.
        for (int i = 0; i < 500 && content == null; i++) {
            idle();
            content = (DialogFragment) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("giftBagDialog"))
                    .getChildFragmentManager().findFragmentByTag("giftContentDialog");
        }
        return content;
    }

    @Test
    public void giftCodeIsCopiedAndOpeningListShown() {
        DialogFragment content = claimFirstGift();
        StubServer.Request claim = last("get_gift");
        assertEquals(uname, claim.param("uname"));
        assertEquals("1", claim.param("gift_id"));
        String code = text(content.getView().findViewById(RUtils.addRInfo("id", "fendatro_tv_giftcode")));
        content.getView().findViewById(RUtils.addRInfo("id", "fendatro_getgiftcode_copy")).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put exactly the shown code on the clipboard as its first item.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Switching tab shows another child fragment of giftBagDialog, whose list is polled until
        // it has rows.
        click("giftBagDialog", "fendatro_rb_select_case_number");
        ListView cases = (ListView) childView("giftBagDialog", "numberCaseFrgment", "fendatro_lv_number_case");
        for (int i = 0; i < 500 && cases.getCount() == 0; i++) idle();
        assertEquals("1服", text(row(cases, 0, "fendatro_tv_case_server")));
    }

    @Test
    public void aRecreatedGiftCodeDialogShowsTheGiftAndCodeAgain() {
        DialogFragment content = claimFirstGift();
        View shown = content.getView();
        // on rotation or restore the system makes the dialog anew from its class and its arguments
        DialogFragment again = (DialogFragment) Fragment.instantiate(activity, content.getClass().getName(), content.getArguments());
        // A new tag leaves the first dialog in place, so its views stay available for the
        // comparison below.
        again.show(activity.getFragmentManager(), "giftContentAgain");
        idle();
        for (String id : new String[] {"fendatro_tv_giftcode", "fendatro_tv_gift_name_detail"}) {
            assertEquals(text(shown.findViewById(RUtils.addRInfo("id", id))), text(again.getView().findViewById(RUtils.addRInfo("id", id))));
        }
    }

    @Test
    public void theRedPacketJoinsACentreThatListsTheAccountAlone() throws Exception {
        for (int i = 0; i < 500 && BaseInfo.activity_type == null; i++) idle(); // the login's loginInitConfig answer
        // fast login leaves out 切换 and no configuration is loaded, so 账号 is the list's one entry
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        // The fast-login flag goes into the package's metadata, and reinstalling the package makes
        // the package manager return the changed info.
        info.applicationInfo.metaData.putBoolean("FENDATRO_USE_FAST_LOGIN", true);
        Shadows.shadowOf(activity.getPackageManager()).installPackage(info);
        // Kept so finally can put it back; the other two statics are reset there to 0 and "0"
        // rather than to what they held before.
        Initialation config = BaseInfo.initialation;
        BaseInfo.initialation = null;
        BaseInfo.activity_status = 1;
        // Status 1 with type 21 is the combination under which 红包 appears, ahead of 账号, in the
        // grid.
        BaseInfo.activity_type = "21";
        try {
            ((DialogFragment) activity.getFragmentManager().findFragmentByTag("userCenterDialog")).dismiss();
            idle();
            activity.getWindow().getDecorView().findViewById(RUtils.addRInfo("id", "fendatro_float_view")).performClick();
            idle();
            GridView grid = (GridView) find("userCenterDialog", "fendatro_user_center_gv");
            assertEquals(2, grid.getAdapter().getCount());
            assertEquals("红包", text(grid.getAdapter().getView(0, null, grid).findViewById(RUtils.addRInfo("id", "tv_name"))));
            assertEquals("账号", text(grid.getAdapter().getView(1, null, grid).findViewById(RUtils.addRInfo("id", "tv_name"))));
        } finally {
            BaseInfo.initialation = config;
            BaseInfo.activity_status = 0;
            BaseInfo.activity_type = "0";
        }
    }

    @Test
    public void customerServiceAndMessagesShowWhatTheServerSent() {
        click("userCenterDialog", "fendatro_ll_kf");
        View phone = find("contactCustomerServicesDialog", "fendatro_rl_call_phone");
        // The phone row turns visible once the customer-service answer has arrived; only then are
        // the online-contact and suggestion-box rows checked.
        for (int i = 0; i < 500 && phone.getVisibility() != View.VISIBLE; i++) idle();
        assertEquals(View.VISIBLE, find("contactCustomerServicesDialog", "fendatro_rl_contact_online").getVisibility());
        assertEquals(View.GONE, find("contactCustomerServicesDialog", "fendatro_rl_suggestion_box").getVisibility());

        click("userCenterDialog", "fendatro_ll_msg");
        ListView msgs = (ListView) find("msgDialog", "fendatro_lv_msg");
        for (int i = 0; i < 500 && msgs.getCount() == 0; i++) idle();
        assertEquals("欢迎", text(row(msgs, 0, "fendatro_tv_msg_title")));
    }

    @Test
    public void changedPasswordIsTheOneLoginChecks() {
        openAccountItem("修改密码");
        type("changePsdDialog", "fendatro_et_old_psd", "pw123456");
        type("changePsdDialog", "fendatro_et_new_psd", "new654321");
        type("changePsdDialog", "fendatro_et_new_psd_again", "new654321");
        click("changePsdDialog", "fendatro_btn_change_psd");
        // The success toast is the sign that the server accepted the change.
        awaitToast("密码修改成功");
        StubServer.Request sent = last("changePwd");
        assertEquals(uname, sent.param("uname"));
        assertEquals("pw123456", sent.param("pwd"));
        assertEquals("new654321", sent.param("newpwd"));
        // The cached login for this name must now give the new password from getP.
        assertEquals("new654321", LoginInfoUtils.getLoginInfoMatchedInCatch(uname).getP());
    }

    @Test
    public void upgradeAfterBindingRewritesTheCachedAccount() throws Exception {
        // A number unlikely to repeat between runs: 139 followed by a value from 10000000 to
        // 89999999; e.g. nanoTime 112345678 leaves 32345678, plus 10000000 gives 42345678, so
        // 13942345678.
        String phone = "139" + (10000000 + System.nanoTime() % 80000000);
        openAccountItem("绑定手机");
        type("bindingPhoneDialog", "fendatro_et_phone", phone);
        click("bindingPhoneDialog", "fendatro_btn_get_code");
        awaitToast("验证码已成功发送");
        // The server keeps the last code it sent to a number in the setting "sms." plus the
        // number, and the test types that code in.
        type("bindingPhoneDialog", "fendatro_et_code", server.setting("sms." + phone, null));
        click("bindingPhoneDialog", "fendatro_btn_bind");
        awaitToast("绑定成功");
        assertEquals(1, BaseInfo.loginReturn.getInfo().getBindPhone());

        clickItem((ListView) find("accountDialog", "fendatro_lv_items"), "fendatro_tv_title", "账号升级");
        // Keeps the binding code so the loop below can wait, up to 500 rounds, until the setting
        // holds a different one, the code sent for the upgrade.
        String bindCode = server.setting("sms." + phone, null);
        click("accountUpgradeDialog", "fendatro_btn_getverificationcode");
        for (int i = 0; i < 500 && bindCode.equals(server.setting("sms." + phone, null)); i++) idle();
        String newName = uname + "x";
        type("accountUpgradeDialog", "fendatro_account_input_account", newName);
        type("accountUpgradeDialog", "fendatro_et_ungraccount_password", "up123456");
        String code = server.setting("sms." + phone, null);
        type("accountUpgradeDialog", "fendatro_verificationcode_input", code);
        Thread.sleep(310); // the form ignores a second tap within 300 ms of wall-clock time
        click("accountUpgradeDialog", "fendatro_btn_upgrade_account");
        // The upgrade ends by showing the log-out dialog, so its arrival marks that the request
        // and the cache update are done.
        for (int i = 0; i < 500 && activity.getFragmentManager().findFragmentByTag("logoutAfterUpdataAccountDialog") == null; i++) idle();
        assertEquals("up123456", LoginInfoUtils.getLoginInfoMatchedInCatch(newName).getP());
        // The cached login moves from the old name to the new one with the new password, and the
        // login answer takes the new name.
        assertNull(LoginInfoUtils.getLoginInfoMatchedInCatch(uname));
        assertEquals(newName, BaseInfo.loginReturn.getInfo().getUname());
        StubServer.Request sent = last("accountUp");
        assertEquals("2", sent.param("type"));
        assertEquals(newName, sent.param("uname"));
        assertEquals("up123456", sent.param("pwd"));
        assertEquals(code, sent.param("phone_code"));
        assertEquals(SDK.getInstance().getUser().getUserID(), sent.param("uid"));
    }

    @Test
    public void realNameRefusedWithoutANameThenAccepted() {
        // Set to 0 locally so that a later 1 can only come from the accepted submission.
        BaseInfo.loginReturn.getInfo().setFcm(0);
        // Counts earlier setFcm requests so the refused submit can be shown to add none, and the
        // next request is found at index sent.
        int sent = server.received(null, "setFcm").size();
        openAccountItem("实名验证");
        click("authenticationDialog", "fendatro_btn_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.received(null, "setFcm").size());

        type("authenticationDialog", "fendatro_et_authentication", "张三");
        type("authenticationDialog", "fendatro_et_input_id", "110101199001011234");
        click("authenticationDialog", "fendatro_btn_submit");
        // The game callback records "authentication" plus the name once the server accepts the
        // real name.
        for (int i = 0; i < 500 && !results.contains("authentication " + uname); i++) idle();
        assertTrue(results.toString(), results.contains("authentication " + uname));
        assertEquals(1, BaseInfo.loginReturn.getInfo().getFcm());
        assertEquals("张三", server.received(null, "setFcm").get(sent).param("truename"));
    }

    @Test
    public void cancellingTheAccountLogsOutAndClearsTheUser() {
        openAccountItem("注销账户");
        // Opening the item is the only action; no confirm click follows before the test waits for
        // logout 8 in results.
        for (int i = 0; i < 500 && !results.contains("logout 8"); i++) idle();
        assertTrue(results.toString(), results.contains("logout 8"));
        assertEquals("", SDK.getInstance().getUser().getUsername());
        assertNull(BaseInfo.loginReturn.getInfo());
        assertNull(activity.getFragmentManager().findFragmentByTag("userCenterDialog"));
    }

    // --- helpers

    static StubServer.Request last(String action) {
        List<StubServer.Request> sent = server.received(null, action);
        return sent.get(sent.size() - 1);
    }

    /**
     * Opens 账号 from the centre, waits for at least three rows, then clicks the row whose title
     * shows that text.
     */
    void openAccountItem(String title) {
        click("userCenterDialog", "fendatro_ll_account");
        ListView items = (ListView) find("accountDialog", "fendatro_lv_items");
        for (int i = 0; i < 500 && items.getCount() < 3; i++) idle();
        clickItem(items, "fendatro_tv_title", title);
    }

    /**
     * Builds the row for position afresh from the adapter rather than reading a laid-out child,
     * then finds the view by id.
     */
    View row(ListView list, int position, String id) {
        return list.getAdapter().getView(position, null, list).findViewById(RUtils.addRInfo("id", id));
    }

    /**
     * Returns the first row's view with id that shows exactly text, or null; each row is built
     * anew from the adapter.
     */
    View row(AdapterView<?> list, String id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list).findViewById(RUtils.addRInfo("id", id));
            if (text.equals(text(v))) {
                return v;
            }
        }
        return null;
    }

    /**
     * Clicks the first row whose view with id shows text, passing null as the view and the
     * position as the id, then idles once; no match throws AssertionError.
     */
    void clickItem(AdapterView<?> list, String id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(text(list.getAdapter().getView(i, null, list).findViewById(RUtils.addRInfo("id", id))))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * Finds a dialog by fragment tag and a view in it by the resource id RUtils.addRInfo gives;
     * each miss fails with a message naming the tag or the id.
     */
    View find(String tag, String id) {
        DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, d);
        View v = d.getView().findViewById(RUtils.addRInfo("id", id));
        assertNotNull("no view " + id, v);
        return v;
    }

    /**
     * Unlike find, it checks nothing, so a missing fragment ends in NullPointerException.
     */
    View childView(String tag, String childTag, String id) {
        Fragment child = activity.getFragmentManager().findFragmentByTag(tag).getChildFragmentManager().findFragmentByTag(childTag);
        return child.getView().findViewById(RUtils.addRInfo("id", id));
    }

    void click(String tag, String id) {
        find(tag, id).performClick();
        idle();
    }

    void type(String tag, String id, String text) {
        ((EditText) find(tag, id)).setText(text);
    }

    static String text(View v) {
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /**
     * Runs the main looper's pending tasks, then sleeps 10 ms so work on other threads, such as
     * HTTP calls, can go on; the 500-round polls therefore wait at least 5 s. An interrupt is
     * rethrown unchecked so callers need no throws clause.
     */
    static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Polls until the latest toast has this text; on timeout the assertion shows the last toast
     * instead.
     */
    static void awaitToast(String text) {
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
