/*
 * Drives payments started by ConnectSDK.sdkPay under Robolectric and checks what the game's
 * callback records, which dialogs appear and which requests the StubServer receives. setUp sets
 * the server's pay.paid setting back to "0" and initialises the SDK on a game activity. It then
 * logs a user in, installs the com.tencent.mm package and clears the recorded results, so each
 * test sees only its own. payDialog and payByWeChat are shared steps: the first waits for the
 * "payDialog" fragment, and the second taps the WeChat option and waits for the WebReActivity it
 * starts. Each test then supplies an activity result, a link, a tap or a clock step and checks the
 * outcome.
 */
package com.fendatro.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendatro.PayParams;
import com.fendatro.R;
import com.fendatro.SDK;
import com.fendatro.sdk.activity.WebReActivity;
import com.fendatro.sdk.login.LoginTest;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.stub.StubServer;
import com.fendatro.testing.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

/** Payment as the game starts it (ConnectSDK.sdkPay), against the server stand-in, with WeChat installed. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Static, so every test in the class talks to the same server; setUp resets the one setting
     * that tests change.
     */
    static final StubServer SERVER = Stub.server();

    /**
     * Holds the callback handed to the SDK and the list of results it records, as strings such as
     * "pay 33".
     */
    final ConnectSDKTest game = new ConnectSDKTest();
    Activity activity;

    @Before
    public void setUp() throws Exception {
        // Every test starts unpaid; only the tests that set pay.paid to "1" expect the paid
        // outcome.
        SERVER.set("pay.paid", "0");
        activity = ConnectSDKTest.game();
        ConnectSDKTest.initAndAccept(activity, game.callBack);
        // Waits for the init result before logging in, so login and pay run against an initialised
        // SDK.
        assertTrue(ConnectSDKTest.await(game.results, "init 1"));
        BaseInfo.gChannelId = "1";
        SDK.getInstance().onLoginResult("{\"accesstoken\":\"t1\",\"uid\":\"7\",\"uname\":\"player7\"}", false);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers the WeChat package, so the pay flow finds it installed.
        Shadows.shadowOf(activity.getPackageManager()).installPackage(wechat);
        // Drops the init entry, so exact checks such as "[pay 33]" see only what the test itself
        // produced.
        game.results.clear();
    }

    /**
     * Builds a fixed order: price 6 is shown as "6.0元", and server name "一区" as "【一区】- ".
     */
    static PayParams order() {
        PayParams params = new PayParams();
        params.setPrice(6);
        params.setServerId("s1");
        params.setServerName("一区");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setProductId("p1");
        params.setProductName("元宝");
        params.setProductDesc("60元宝");
        return params;
    }

    /** sdkPay, then waits for the pay dialog (get_oi and do=pay are real round trips). */
    Fragment payDialog() throws InterruptedException {
        // Moves the clock a second past any earlier sdkPay, because a call within 400 ms of the
        // last is dropped (see the double-tap test).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ConnectSDK.getInstance().sdkPay(activity, order());
        Fragment dialog = null;
        // Polls up to 1000 times, 10 ms apart (about 10 s). Each round runs the main looper, so
        // that callbacks posted after the get_oi and do=pay round trips can add the dialog.
        for (int i = 0; i < 1000 && dialog == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            dialog = activity.getFragmentManager().findFragmentByTag("payDialog");
        }
        assertNotNull(dialog);
        // Puts another second between the pay call and the tap that callers make next.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return dialog;
    }

    /** Picks 微信 in the dialog and waits for the web pay screen it opens. */
    Intent payByWeChat(Fragment dialog) throws InterruptedException {
        dialog.getView().findViewById(R.id.fendatro_tv_pay_weixin).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent started = null;
        for (int i = 0; i < 1000 && started == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            // The screen is started for a result, which lets tests answer it later with
            // receiveResult.
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            started = next == null ? null : next.intent;
        }
        assertNotNull(started);
        assertEquals(WebReActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void payShowsTheOrderAndReports10OnlyWhenTheServerSaysPaid() throws Exception {
        Fragment dialog = payDialog();
        // The server name is shown wrapped, and the price 6 appears as "6.0元".
        assertEquals("【一区】- ", ((TextView) dialog.getView().findViewById(R.id.fendatro_tv_service_name)).getText().toString());
        assertEquals("勇者", ((TextView) dialog.getView().findViewById(R.id.fendatro_tv_game_name)).getText().toString());
        assertEquals("6.0元", ((TextView) dialog.getView().findViewById(R.id.fendatro_tv_price)).getText().toString());

        Intent web = payByWeChat(dialog);
        // The server reports paid only after the web screen has opened, so the paid outcome must
        // come from the query made on return.
        SERVER.set("pay.paid", "1");
        // Returns RESULT_CANCELED, yet "pay 10" is expected: the outcome follows the server's
        // answer, not the result code.
        Shadows.shadowOf(activity).receiveResult(web, Activity.RESULT_CANCELED, null);

        assertTrue(game.results.toString(), ConnectSDKTest.await(game.results, "pay 10"));
    }

    @Test
    public void anUnpaidOrderReports11() throws Exception {
        Intent web = payByWeChat(payDialog());
        // pay.paid is still "0" from setUp, so the same cancelled return must be reported as "pay
        // 11".
        Shadows.shadowOf(activity).receiveResult(web, Activity.RESULT_CANCELED, null);

        assertTrue(game.results.toString(), ConnectSDKTest.await(game.results, "pay 11"));
    }

    @Test
    public void aPayPageThatSendsThePlayerToAMissingWalletCloses() throws Exception {
        Intent web = payByWeChat(payDialog());
        // as on a device, a link that no app takes throws ActivityNotFoundException (Alipay is not installed)
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Builds the pay page directly from the intent that payByWeChat captured.
        WebReActivity page = Robolectric.buildActivity(WebReActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.fendatro_web_recharge);

        // Calls the page's WebViewClient with an alipays: link that no installed app handles.
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?appId=20000067");

        assertTrue(page.isFinishing());
    }

    @Test
    public void theScanPayPollEndsWithTheHostActivity() throws Exception {
        Fragment dialog = payDialog();
        // Baseline count, so the loop below waits for a new Payquery request.
        int before = SERVER.received("/mpsw/pay.php", "Payquery").size();
        // Alipay is not installed: the QR code shows and its poll asks at once
        dialog.getView().findViewById(R.id.fendatro_tv_pay_zhifubao).performClick();
        for (int i = 0; i < 1000 && SERVER.received("/mpsw/pay.php", "Payquery").size() == before; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Takes the order id of the first poll request after the baseline.
        String oi = SERVER.received("/mpsw/pay.php", "Payquery").get(before).param("oi");

        // After recreating the activity, the looper is run 125 s ahead to pass the poll's 120 s
        // window.
        activity.recreate(); // rotation
        ShadowLooper.idleMainLooper(125, TimeUnit.SECONDS); // the poll's 120 s pass
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        // Counts queries for this order id; exactly one means the poll stopped when the host
        // activity went away.
        int asked = 0;
        for (StubServer.Request query : SERVER.received("/mpsw/pay.php", "Payquery")) {
            asked += oi.equals(query.param("oi")) ? 1 : 0;
        }
        assertEquals(1, asked);
        // The poll ending reports nothing to the game.
        assertEquals("[]", game.results.toString());
    }

    @Test
    public void aMinorsOrderOverTheLimitShowsTheAntiAddictionNoticeAndReports33() throws Exception {
        String uname = LoginTest.register();
        // BASIC_ISO_DATE gives yyyyMMdd, the eight birth digits in the middle of the ID number,
        // set ten years before today.
        String born = LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE);
        LoginTest.post("do=setFcm&uname=" + uname + "&truename=Li&idcard=110101" + born + "1234");
        SDK.getInstance().onLoginResult("{\"accesstoken\":\"t1\",\"uid\":\"8\",\"uname\":\"" + uname + "\"}", false);
        PayParams params = order();
        // 60 is over the 50 yuan limit that the notice names.
        params.setPrice(60);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        ConnectSDK.getInstance().sdkPay(activity, params);

        assertTrue(game.results.toString(), ConnectSDKTest.await(game.results, "pay 33"));
        ShadowLooper.idleMainLooper();
        // The tag "authenticationNoticeDialogn" is matched exactly as the SDK uses it.
        DialogFragment notice = (DialogFragment) activity.getFragmentManager().findFragmentByTag("authenticationNoticeDialogn");
        assertEquals("根据防沉迷规定，未满16周岁的用户单次充值不能超过50元",
                ((TextView) notice.getDialog().findViewById(R.id.fendatro_tv_fcm_notice)).getText().toString());
        // The notice replaces the pay dialog rather than adding to it.
        assertNull(activity.getFragmentManager().findFragmentByTag("payDialog"));
    }

    @Test
    public void closingTheDialogOpensPayFailDialogAndReports33() throws Exception {
        Fragment dialog = payDialog();
        dialog.getView().findViewById(R.id.fendatro_iv_close_dia).performClick();
        ShadowLooper.idleMainLooper();

        // Exactly one result, and it is "pay 33".
        assertEquals("[pay 33]", game.results.toString());
        // The tag "payFialDialog" is matched exactly as the SDK uses it.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("payFialDialog"));
    }

    @Test
    public void aDoubleTapOrASecondPayWhileTheOrderIsFetchedIsRefused() throws Exception {
        // Baseline count of order fetches, so the check below can demand exactly one more.
        int orders = SERVER.received("/mpsw/pay.php", "get_oi").size();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ConnectSDK.getInstance().sdkPay(activity, order());
        // a second tap within 400 ms is dropped without a word
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // 300 ms after the first call: refused without a toast.
        ConnectSDK.getInstance().sdkPay(activity, order());
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // 1.3 s after the first call, with the order still being fetched: refused with a toast.
        ConnectSDK.getInstance().sdkPay(activity, order());

        assertEquals("订单获取中，请勿重复下单", ShadowToast.getTextOfLatestToast());
        // Waits up to about 10 s for the single get_oi request to arrive.
        for (int i = 0; i < 1000 && SERVER.received("/mpsw/pay.php", "get_oi").size() == orders; i++) {
            Thread.sleep(10);
        }
        // Exactly one more get_oi means that only the first of the three calls fetched an order.
        assertEquals(orders + 1, SERVER.received("/mpsw/pay.php", "get_oi").size());
    }

    @Test
    public void theGameHearsOneResultPerOrder() throws Exception {
        payByWeChat(payDialog());
        SERVER.set("pay.paid", "1");
        // Baseline, so the loop below waits for the query that the forwarded result triggers.
        int queries = SERVER.received("/mpsw/pay.php", "Payquery").size();
        // the wallet answers "cancel" to the game's activity, which hands it on; the dialog then asks the server
        ConnectSDK.getInstance().onActivityResult(123, Activity.RESULT_OK, new Intent().putExtra("resultCode", "cancel"));
        for (int i = 0; i < 1000 && SERVER.received("/mpsw/pay.php", "Payquery").size() == queries; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Extra rounds after the query give a second result time to appear, so "[pay 33]" alone
        // shows one result for the order.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        // Even with pay.paid at "1", this path yields exactly one "pay 33".
        assertEquals("[pay 33]", game.results.toString());
    }
}
