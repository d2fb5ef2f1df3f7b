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
import android.view.View;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import com.fendatro.SDKCallBack;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.utils.Constants;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import java.util.concurrent.CopyOnWriteArrayList;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.json.JsonUtils;
import com.fendatro.sdk.login.LoginBox;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.stub.StubServer;
import com.fendatro.testing.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/**
 * The user centre, opened by a tap on the floating icon for a user logged in at the server
 * stand-in; each screen is driven by clicks on its real views.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    static StubServer server = Stub.server();
    Activity activity;
    String uname;
    final List<String> results = new CopyOnWriteArrayList<>();

    final SDKCallBack callBack = new SDKCallBack() {
        public void onInitResult(int code) { results.add("init " + code); }
        public void onLoginResult(SDKUser user) { results.add("login"); }
        public void onLogoutResult(int code) { results.add("logout " + code); }
        public void onPayResult(int code) { results.add("pay " + code); }
        public void onExitResult(boolean exit) { results.add("exit " + exit); }
        public void onExtension(ExtensionBean bean) { results.add("extension"); }
        public void onAuthentication(SDKUser user) { results.add("authentication " + user.getUsername()); }
    };

    /** The game starts the SDK (agreement accepted), a user logs in, and taps the floating icon. */
    @Before
    public void setUp() throws Exception {
        Field instance = ConnectSDK.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("FENDATRO_GAME_ID", 1001);
        info.applicationInfo.metaData.putString("FENDATRO_APP_KEY", "example-app-key");
        Shadows.shadowOf(ctx.getPackageManager()).installPackage(info);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.PERMISSIONS);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectSDK.getInstance().initSDK(activity, null, callBack);
        ShadowDialog.getLatestDialog().findViewById(RUtils.addRInfo("id", "fendatro_tv_agreement_accept")).performClick();
        for (int i = 0; i < 1000 && !results.contains("init 1"); i++) idle();
        assertTrue(results.toString(), results.contains("init 1"));

        uname = "u" + System.nanoTime() % 100000000;
        post("do=reg&uname=" + uname + "&pwd=pw123456");
        SDK.getInstance().loginResult(activity, (LoginReturn) JsonUtils.fromJson(
                post("do=login&uname=" + uname + "&pwd=pw123456"), LoginReturn.class), "LOGIN_BY_ACCOUNT");
        // the reporter's custom data lights the 客服 dot; the floating icon keeps it for the centre
        de.greenrobot.event.EventBus.getDefault().post(new com.fendatro.demo.eventbus.CustomRedDotEvent(true));
        FloatView.getInstance().startFloatView(activity);
        activity.getWindow().getDecorView().findViewById(RUtils.addRInfo("id", "fendatro_float_view")).performClick();
        idle();
    }

    @Test
    public void userCentreShowsDotsAndOpensTheAccountScreen() {
        assertEquals(View.VISIBLE, find("userCenterDialog", "fendatro_kf_reddot_iv").getVisibility());
        assertEquals(View.INVISIBLE, find("userCenterDialog", "fendatro_msg_reddot_iv").getVisibility());
        GridView grid = (GridView) find("userCenterDialog", "fendatro_user_center_gv");
        clickItem(grid, "tv_name", "账号");
        ListView items = (ListView) find("accountDialog", "fendatro_lv_items");
        for (int i = 0; i < 500 && items.getCount() < 3; i++) idle();
        assertEquals("账号升级", text(row(items, 0, "fendatro_tv_title")));
        List<StubServer.Request> asked = server.received(null, "accountUp");
        assertEquals(SDK.getInstance().getUser().getUserID(), asked.get(asked.size() - 1).param("uid"));
        assertNotNull(row(items, "fendatro_tv_title", "实名验证"));
        assertNotNull(row(items, "fendatro_tv_title", "修改密码"));
    }

    @Test
    public void giftCodeIsCopiedAndOpeningListShown() {
        click("userCenterDialog", "fendatro_ll_giftbag");
        ListView gifts = (ListView) childView("giftBagDialog", "giftBagFragment", "fendatro_lv_gift");
        for (int i = 0; i < 500 && gifts.getCount() == 0; i++) idle();
        gifts.getAdapter().getView(0, null, gifts).findViewById(RUtils.addRInfo("id", "fendatro_btn_get_gift")).performClick();
        DialogFragment content = null;
        for (int i = 0; i < 500 && content == null; i++) {
            idle();
            content = (DialogFragment) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("giftBagDialog"))
                    .getChildFragmentManager().findFragmentByTag("giftContentDialog");
        }
        String code = text(content.getView().findViewById(RUtils.addRInfo("id", "fendatro_tv_giftcode")));
        assertEquals(12, code.length());
        content.getView().findViewById(RUtils.addRInfo("id", "fendatro_getgiftcode_copy")).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click("giftBagDialog", "fendatro_rb_select_case_number");
        ListView cases = (ListView) childView("giftBagDialog", "numberCaseFrgment", "fendatro_lv_number_case");
        for (int i = 0; i < 500 && cases.getCount() == 0; i++) idle();
        assertEquals("1服", text(row(cases, 0, "fendatro_tv_case_server")));
    }

    @Test
    public void customerServiceAndMessagesShowWhatTheServerSent() {
        click("userCenterDialog", "fendatro_ll_kf");
        View phone = find("contactCustomerServicesDialog", "fendatro_rl_call_phone");
        for (int i = 0; i < 500 && phone.getVisibility() != View.VISIBLE; i++) idle();
        assertEquals(View.VISIBLE, find("contactCustomerServicesDialog", "fendatro_rl_contact_online").getVisibility());
        assertEquals(View.GONE, find("contactCustomerServicesDialog", "fendatro_rl_suggestion_box").getVisibility());

        click("userCenterDialog", "fendatro_ll_msg");
        ListView msgs = (ListView) find("msgDialog", "fendatro_lv_msg");
        for (int i = 0; i < 500 && msgs.getCount() == 0; i++) idle();
        assertEquals("欢迎", text(row(msgs, 0, "fendatro_tv_msg_title")));
        assertTrue(post("do=get_gg&type=0&uname=" + uname).contains("\"nums\":0"));
    }

    @Test
    public void changedPasswordIsTheOneLoginChecks() {
        openAccountItem("修改密码");
        type("changePsdDialog", "fendatro_et_old_psd", "pw123456");
        type("changePsdDialog", "fendatro_et_new_psd", "new654321");
        type("changePsdDialog", "fendatro_et_new_psd_again", "new654321");
        click("changePsdDialog", "fendatro_btn_change_psd");
        awaitToast("密码修改成功");
        assertTrue(post("do=login&uname=" + uname + "&pwd=new654321").contains("\"ret\":1"));
        assertTrue(post("do=login&uname=" + uname + "&pwd=pw123456").contains("\"ret\":0"));
    }

    @Test
    public void upgradeAfterBindingRewritesTheCachedAccount() throws Exception {
        LoginInfoUtils.saveLoginInfoToCache(activity, new LoginBox(uname, "pw123456", "LOGIN_BY_ACCOUNT", 0), true);
        String phone = "139" + (10000000 + System.nanoTime() % 80000000);
        openAccountItem("绑定手机");
        type("bindingPhoneDialog", "fendatro_et_phone", phone);
        click("bindingPhoneDialog", "fendatro_btn_get_code");
        awaitToast("验证码已成功发送");
        type("bindingPhoneDialog", "fendatro_et_code", server.setting("sms." + phone, null));
        click("bindingPhoneDialog", "fendatro_btn_bind");
        awaitToast("绑定成功");
        assertEquals(1, BaseInfo.loginReturn.getInfo().getBindPhone());

        clickItem((ListView) find("accountDialog", "fendatro_lv_items"), "fendatro_tv_title", "账号升级");
        String bindCode = server.setting("sms." + phone, null);
        click("accountUpgradeDialog", "fendatro_btn_getverificationcode");
        for (int i = 0; i < 500 && bindCode.equals(server.setting("sms." + phone, null)); i++) idle();
        String newName = uname + "x";
        type("accountUpgradeDialog", "fendatro_account_input_account", newName);
        type("accountUpgradeDialog", "fendatro_et_ungraccount_password", "up123456");
        type("accountUpgradeDialog", "fendatro_verificationcode_input", server.setting("sms." + phone, null));
        Thread.sleep(310); // the form ignores a second tap within 300 ms of wall-clock time
        click("accountUpgradeDialog", "fendatro_btn_upgrade_account");
        for (int i = 0; i < 500 && activity.getFragmentManager().findFragmentByTag("logoutAfterUpdataAccountDialog") == null; i++) idle();
        assertEquals("up123456", LoginInfoUtils.getLoginInfoMatchedInCatch(newName).getP());
        assertNull(LoginInfoUtils.getLoginInfoMatchedInCatch(uname));
        assertEquals(newName, BaseInfo.loginReturn.getInfo().getUname());
        assertTrue(post("do=login&uname=" + newName + "&pwd=up123456").contains("\"ret\":1"));
    }

    @Test
    public void realNameRefusedWithoutANameThenAccepted() {
        BaseInfo.loginReturn.getInfo().setFcm(0);
        int sent = server.received(null, "setFcm").size();
        openAccountItem("实名验证");
        click("authenticationDialog", "fendatro_btn_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.received(null, "setFcm").size());

        type("authenticationDialog", "fendatro_et_authentication", "张三");
        type("authenticationDialog", "fendatro_et_input_id", "110101199001011234");
        click("authenticationDialog", "fendatro_btn_submit");
        for (int i = 0; i < 500 && !results.contains("authentication " + uname); i++) idle();
        assertTrue(results.toString(), results.contains("authentication " + uname));
        assertEquals(1, BaseInfo.loginReturn.getInfo().getFcm());
        assertEquals("张三", server.received(null, "setFcm").get(sent).param("truename"));
    }

    @Test
    public void cancellingTheAccountLogsOutAndClearsTheUser() {
        openAccountItem("注销账户");
        for (int i = 0; i < 500 && !results.contains("logout 8"); i++) idle();
        assertTrue(results.toString(), results.contains("logout 8"));
        assertEquals("", SDK.getInstance().getUser().getUsername());
        assertNull(BaseInfo.loginReturn.getInfo());
        assertNull(activity.getFragmentManager().findFragmentByTag("userCenterDialog"));
    }

    // --- helpers

    /** Answers the server stand-in's reply to a form posted straight to it. */
    static String post(String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/mpsw/api.php").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    void openAccountItem(String title) {
        click("userCenterDialog", "fendatro_ll_account");
        ListView items = (ListView) find("accountDialog", "fendatro_lv_items");
        for (int i = 0; i < 500 && items.getCount() < 3; i++) idle();
        clickItem(items, "fendatro_tv_title", title);
    }

    View row(ListView list, int position, String id) {
        return list.getAdapter().getView(position, null, list).findViewById(RUtils.addRInfo("id", id));
    }

    View row(AdapterView<?> list, String id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list).findViewById(RUtils.addRInfo("id", id));
            if (text.equals(text(v))) {
                return v;
            }
        }
        return null;
    }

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

    View find(String tag, String id) {
        DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, d);
        View v = d.getView().findViewById(RUtils.addRInfo("id", id));
        assertNotNull("no view " + id, v);
        return v;
    }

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

    static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void awaitToast(String text) {
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
