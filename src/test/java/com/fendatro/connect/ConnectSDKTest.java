/*
 * Drives ConnectSDK the way a game does, against a local test server reached over real HTTP. The
 * tests cover init with the agreement, login while init is pending, logout, scan login, exit with
 * and without a dialog, and the permission prompt. Each callback appends a text such as "init 1"
 * to results, and await runs the main looper until the expected text shows up. Request counts are
 * read before an action and compared after it, because the server and what it received outlive
 * single tests.
 */
package com.fendatro.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendatro.R;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.login.LoginTest;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.scan.ScanCodeManage;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.stub.StubServer;
import com.fendatro.testing.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** ConnectSDK as a game calls it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectSDKTest {

    /**
     * Shared by all tests in the class and kept across them, hence the before-and-after request
     * counts.
     */
    static final StubServer SERVER = Stub.server();

    /**
     * CopyOnWriteArrayList, so await can read the list while callbacks append to it.
     */
    public final List<String> results = new CopyOnWriteArrayList<>();
    Activity activity;

    public final SDKCallBack callBack = new SDKCallBack() {
        public void onInitResult(int code) { results.add("init " + code); }
        // A null user is recorded as "login null".
        public void onLoginResult(SDKUser user) { results.add("login " + (user == null ? null : user.getUsername())); }
        public void onLogoutResult(int code) { results.add("logout " + code); }
        public void onPayResult(int code) { results.add("pay " + code); }
        public void onExitResult(boolean exit) { results.add("exit " + exit); }
        public void onExtension(ExtensionBean bean) { results.add("extension"); }
        public void onAuthentication(SDKUser user) { results.add("authentication " + user.getUsername()); }
    };

    /**
     * A fresh ConnectSDK (no tap before this one), the game's keys (plus extra keys: "KEY" is true, "KEY=value" a
     * text) and a started game activity.
     */
    public static Activity game(String... keys) throws Exception {
        // The singleton is cleared by reflection, so each test starts with a fresh ConnectSDK.
        Field instance = ConnectSDK.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field lastTap = IsFastClickUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.set(null, 0L); // the clock starts again in each test; the last tap of the one before must not count
        Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        ApplicationInfo app = info.applicationInfo;
        // The metadata is replaced with the game id and app key. The package is then installed
        // again in Robolectric's package manager, so later lookups return this metadata.
        app.metaData = new Bundle();
        app.metaData.putInt("FENDATRO_GAME_ID", 1001);
        app.metaData.putString("FENDATRO_APP_KEY", "example-app-key");
        for (String key : keys) {
            // "KEY=value" splits into two parts and becomes a string entry, and "KEY" alone
            // becomes boolean true; text with more than one "=" splits into more than two parts
            // and is stored as a boolean under the whole text.
            String[] pair = key.split("=");
            if (pair.length == 2) {
                app.metaData.putString(pair[0], pair[1]);
            } else {
                app.metaData.putBoolean(key, true);
            }
        }
        Shadows.shadowOf(ctx.getPackageManager()).installPackage(info);
        // Granted up front; the permission test denies them again before it asks.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.PERMISSIONS);
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until {@code result} arrives or about 10 s pass (the server round trips are real). */
    public static boolean await(List<String> results, String result) throws InterruptedException {
        // 1000 rounds of 10 ms give about 10 s. Each round first runs queued main-thread work, so
        // callbacks posted there can fire.
        for (int i = 0; i < 1000 && !results.contains(result); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return results.contains(result);
    }

    /** initSDK, then 同意 on the agreement screen. */
    public static void initAndAccept(Activity activity, SDKCallBack callBack) {
        ConnectSDK.getInstance().initSDK(activity, null, callBack);
        // The agreement is taken to be the latest dialog initSDK showed, and clicking accept must
        // close it.
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.fendatro_tv_agreement_accept).performClick();
        assertFalse(agreement.isShowing());
    }

    @Before
    public void setUp() throws Exception {
        activity = game();
    }

    @Test
    public void initRunsThroughAgreementDomainIpAndVersionCheckToInitResult1AndAgainOnSwitchDomain() throws Exception {
        // Counted before init because earlier tests may already have sent check_version.
        int versionChecks = SERVER.received("/mpsw/api.php", "check_version").size();
        // Cleared so the checks below show that this init filled them in.
        BaseInfo.initialation = null;
        BaseInfo.ipv4 = null;
        initAndAccept(activity, callBack);

        assertTrue(results.toString(), await(results, "init 1"));
        assertTrue(ConnectSDK.getInstance().isSDKInited());
        assertEquals(versionChecks + 1, SERVER.received("/mpsw/api.php", "check_version").size());
        assertTrue((boolean) SPUtils.get(activity, "fendatro_agreement_accepted", false));
        // the configuration answered by the init request, on the domain the domain request named
        assertTrue(BaseInfo.initialation.getInfo().getOnly_privacy().startsWith(SERVER.baseUrl()));
        // the IP request goes AES-encrypted in special_info, which the server reads
        for (int i = 0; i < 500 && BaseInfo.ipv4 == null; i++) {
            // Polled up to 500 times at 10 ms, about 5 s, because the IP answer can arrive after
            // "init 1".
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("127.0.0.1", BaseInfo.ipv4);

        results.clear();
        // switchDomain runs init again, so a second "init 1" and one more check_version are
        // expected.
        ConnectSDK.getInstance().switchDomain(activity);
        assertTrue(results.toString(), await(results, "init 1"));
        assertEquals(versionChecks + 2, SERVER.received("/mpsw/api.php", "check_version").size());
    }

    @Test
    public void loginWhileTheAgreementIsOpenAsksToWaitForInit() throws Exception {
        // Init without accepting leaves the agreement open, so init is not done when login is
        // tried.
        ConnectSDK.getInstance().initSDK(activity, null, callBack);

        ConnectSDK.getInstance().sdkLogin(activity);

        assertEquals("请等待初始化完成再登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAsksTheServerThenClearsTheSessionAndReports8() throws Exception {
        initAndAccept(activity, callBack);
        assertTrue(await(results, "init 1"));
        // Auto-login and a session are set first so the test can see that logout clears both.
        SPUtils.put(activity, "isautologin", true);
        BaseInfo.tempPhpsessid = "session-1";
        int unlogins = SERVER.received("/mpsw/api.php", "unlogin").size();

        ConnectSDK.getInstance().sdkLogout(activity);

        assertTrue(results.toString(), await(results, "logout 8"));
        assertFalse((boolean) SPUtils.get(activity, "isautologin", true));
        assertEquals("", BaseInfo.tempPhpsessid);
        assertEquals(unlogins + 1, SERVER.received("/mpsw/api.php", "unlogin").size());
    }

    @Test
    public void aScannedCodeLogsTheOtherDeviceInAndThisOneOutAndACancelledScanSendsNothing() throws Exception {
        // This test starts its own game with the encrypt key set to true.
        activity = game("FENDATRO_ACCOUNT_ENCRYPT");
        initAndAccept(activity, callBack);
        assertTrue(await(results, "init 1"));
        // A real account is registered on the server and its login result is fed to SDK directly,
        // so the scan has a logged-in user name to send.
        String uname = LoginTest.register();
        SDK.getInstance().onLoginResult("{\"accesstoken\":\"t1\",\"uid\":\"7\",\"uname\":\"" + uname + "\"}", false);
        new ScanCodeManage().scan(activity);
        // The scanner's request code is read back so the answers below can carry it.
        int scanRequest = Shadows.shadowOf(activity).getNextStartedActivityForResult().requestCode;
        int sent = SERVER.received("/mpsw/api.php", "scanLogin").size();

        // the game hands the scanner's answers on
        ConnectSDK.getInstance().onActivityResult(scanRequest, Activity.RESULT_CANCELED, null);
        // The cancelled answer comes first and must send nothing. Only the OK answer with qr-7
        // leads to a scanLogin request, checked below by the count rising by exactly one.
        ConnectSDK.getInstance().onActivityResult(scanRequest, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "qr-7"));

        // A successful scan login logs this device out, reported as "logout 8".
        assertTrue(results.toString(), await(results, "logout 8"));
        List<StubServer.Request> asked = SERVER.received("/mpsw/api.php", "scanLogin");
        assertEquals(sent + 1, asked.size());
        // The new request sits at index sent, the first one after the earlier count.
        assertEquals("qr-7", asked.get(sent).param("code"));
        assertEquals(uname, asked.get(sent).param("uname"));
        assertEquals("扫码登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitWithoutTheExitDialogKeyReportsExitAtOnce() throws Exception {
        initAndAccept(activity, callBack);
        assertTrue(await(results, "init 1"));

        ConnectSDK.getInstance().sdkExit(activity);

        // Without the key the exit is reported during the call itself, so no await is needed.
        assertTrue(results.contains("exit true"));
    }

    @Test
    public void exitWithTheExitDialogKeyAsksFirst() throws Exception {
        activity = game("FENDATRO_EXITDIALOG");
        initAndAccept(activity, callBack);
        assertTrue(await(results, "init 1"));

        ConnectSDK.getInstance().sdkExit(activity);
        // The dialog fragment is added through the main looper, so the looper is idled before the
        // lookup by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment exit = (DialogFragment) activity.getFragmentManager().findFragmentByTag("exitDiglog");
        exit.getDialog().findViewById(R.id.fendatro_tv_exit_cancel).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel closes the dialog without reporting exit, and the second sdkExit must show the
        // dialog again.
        assertFalse(results.contains("exit true"));

        ConnectSDK.getInstance().sdkExit(activity);
        ShadowLooper.idleMainLooper();
        exit = (DialogFragment) activity.getFragmentManager().findFragmentByTag("exitDiglog");
        exit.getDialog().findViewById(R.id.fendatro_tv_exit_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(results.contains("exit true"));
    }

    @Test
    public void permissionPromptNamesTheMissingPermissionsAndOpensTheAppSettings() throws Exception {
        // Denied first so the prompt has missing permissions to name.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Constants.PERMISSIONS);

        ConnectSDK.getInstance().showPermissionRequestDialog(activity);
        ShadowLooper.idleMainLooper();
        DialogFragment prompt = (DialogFragment) activity.getFragmentManager().findFragmentByTag("onAuthResult");
        assertEquals("缺少权限", ((TextView) prompt.getDialog().findViewById(R.id.fendatro_tv_default_title)).getText().toString());
        // Only one button is shown, and the left one leads to the settings screen.
        assertEquals(View.GONE, prompt.getDialog().findViewById(R.id.fendatro_tv_default_right).getVisibility());
        prompt.getDialog().findViewById(R.id.fendatro_tv_default_left).performClick();

        // The settings screen is started for a result, so it is read from the started-for-result
        // queue.
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
    }
}
