/*
 * Checks the log reporter end to end under Robolectric: heartbeats to /sdk/heart, event reports to
 * /sdk/up_log/info, the /api/index.php query that lights red dots, the data callback after an
 * activity is recreated, and the yidunCheck request. setUp installs the app's package with
 * FENDATRO_YIDUN_BUSINESS_ID metadata, gives the activity to the SDK and the reporter, and
 * initialises YiDunManage. tearDown logs out, so the next test's login is reported afresh. Each
 * test feeds a server configuration through config and logs in through SDK.loginResult, which
 * starts the loops, and then uses await to poll the StubServer until the expected requests arrive.
 */
package com.fendatro.logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fendatro.R;
import com.fendatro.UserExtraData;
import com.fendatro.basecommonlibrary.model.HeartCallbackWraper;
import com.fendatro.demo.eventbus.MsgRedDotEvent;
import com.fendatro.heartmodule.HeartManage;
import com.fendatro.logreport.heartbeat.LogReportSDK;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.stub.StubServer;
import com.fendatro.testing.Stub;
import com.google.gson.Gson;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class LogReportTest {
    /**
     * Shared static server; tests count from a baseline because requests from earlier tests stay
     * recorded.
     */
    private static final StubServer server = Stub.server();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reinstalls the app's own package info with metadata; the business id "yd-business" later
        // prefixes the yidunCheck token.
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("FENDATRO_YIDUN_BUSINESS_ID", "yd-business");
        Shadows.shadowOf(activity.getPackageManager()).installPackage(info);
        com.fendatro.SDK.getInstance().setContext(activity);
        LogReportUtils.getDefault().onCreateReport(activity);
        YiDunManage.getInstance().init(); // the reporter starts once per process, maybe in an earlier test without the id
    }

    @After
    public void tearDown() {
        logout();
    }

    /** Logs out, and the reporter's worker takes it before the next login, as before a user's next login. */
    private static void logout() {
        LogReportUtils.getDefault().onLogoutReport();
        // Runs the reporter's worker looper at once, so the logout task is done before the next
        // login.
        Shadows.shadowOf(TaskMaker.getInstance().getThreadWork().getLooper()).idle();
    }

    private static void config(String info) {
        // Wraps the info in {"ret":1,"info":...} and parses it as Initialation before handing it
        // to HeartManage; for example, heart_time 30 sets the beat interval.
        new HeartManage().reSetHeartData(new Gson().fromJson("{\"ret\":1,\"info\":" + info + "}", Initialation.class));
    }

    private static LoginReturn account(String uid) {
        // Builds a successful login result whose uname is "n" plus the uid, for example "101"
        // gives "n101".
        return new Gson().fromJson("{\"ret\":1,\"info\":{\"uid\":\"" + uid + "\",\"uname\":\"n" + uid + "\"}}", LoginReturn.class);
    }

    private void login(LoginReturn loginReturn, String loginWay) {
        com.fendatro.SDK.getInstance().loginResult(activity, loginReturn, loginWay);
    }

    /** The requests for a path and do, waiting (bounded) for the HTTP round trips until there are count. */
    private static List<StubServer.Request> await(String path, String action, int count) throws InterruptedException {
        // Up to 500 rounds of 20 ms (about 10 s), running the main looper each round. It returns
        // every matching request, not only new ones, so callers index past their own baseline.
        for (int i = 0; i < 500 && server.received(path, action).size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        List<StubServer.Request> got = server.received(path, action);
        assertTrue(path + " " + action + ": " + got.size() + " < " + count, got.size() >= count);
        return got;
    }

    @Test
    public void heartbeatReachesTheServerAtTheConfiguredInterval() throws Exception {
        config("{\"heart_time\":30,\"use_heart\":1,\"config\":{},\"yidun_config\":{}}");
        int before = server.received("/sdk/heart", null).size();
        login(account("101"), "LOGIN_BY_ACCOUNT");

        // The first beat after login comes without any clock step.
        StubServer.Request beat = await("/sdk/heart", null, before + 1).get(before);
        assertEquals("101", beat.param("user_id"));
        // heart_time 30 (seconds) is sent as hSec "30000", in milliseconds.
        assertEquals("30000", beat.param("hSec"));
        assertEquals("1.9.2", beat.param("sdkversion"));
        assertFalse(beat.param("hToken").isEmpty());

        // After one interval of 30 s, the next beat carries the same hToken as the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        StubServer.Request next = await("/sdk/heart", null, before + 2).get(before + 1);
        assertEquals(beat.param("hToken"), next.param("hToken"));
    }

    @Test
    public void loginIsReportedOnceUntilLogout() throws Exception {
        config("{\"heart_time\":30,\"use_heart\":1,\"config\":{},\"yidun_config\":{}}");
        int before = server.received("/sdk/heart", null).size();
        login(account("201"), "LOGIN_BY_ACCOUNT");
        // A second login without logout is not reported: every later beat below still names user
        // 201.
        login(account("202"), "LOGIN_BY_ACCOUNT");
        await("/sdk/heart", null, before + 1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        List<StubServer.Request> beats = await("/sdk/heart", null, before + 2);
        for (StubServer.Request beat : beats.subList(before, beats.size())) {
            assertEquals("201", beat.param("user_id"));
        }

        // After logout, login is reported again, with the new user and a fresh hToken.
        logout();
        int afterLogout = server.received("/sdk/heart", null).size();
        login(account("202"), "LOGIN_BY_ACCOUNT");
        StubServer.Request again = await("/sdk/heart", null, afterLogout + 1).get(afterLogout);
        assertEquals("202", again.param("user_id"));
        assertNotEquals(beats.get(before).param("hToken"), again.param("hToken"));
    }

    @Test
    public void aSecondOnLineWithoutLogoutKeepsOneHeartbeatLoop() throws Exception {
        config("{\"heart_time\":30,\"use_heart\":1,\"config\":{},\"yidun_config\":{}}");
        int before = server.received("/sdk/heart", null).size();
        login(account("501"), "LOGIN_BY_ACCOUNT");
        await("/sdk/heart", null, before + 1);
        // A second onLine gives one immediate extra beat; the check below shows that the interval
        // still yields only one beat.
        Reporter.onLine();
        await("/sdk/heart", null, before + 2);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        await("/sdk/heart", null, before + 3);
        // Waits about a second after the third beat, so that a duplicate loop's beat would show up
        // in the count.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20); // a second loop would beat now too
        }
        assertEquals(before + 3, server.received("/sdk/heart", null).size());
    }

    @Test
    public void twoReportsInARowEachSendTheirOwnClickFields() throws Exception {
        login(account("601"), "LOGIN_BY_ACCOUNT");
        int events = server.received("/sdk/up_log/info", null).size();
        // Two reports back to back; they are matched by click_id, since arrival order is not
        // fixed.
        LogReportUtils.getDefault().onReportRightNow("12", new JSONObject("{\"order_id\":\"A1\"}"));
        LogReportUtils.getDefault().onReportRightNow("13");

        Map<String, StubServer.Request> sent = new HashMap<>();
        for (int i = 0; i < 500 && sent.size() < 2; i++) {
            List<StubServer.Request> got = server.received("/sdk/up_log/info", null);
            for (StubServer.Request event : got.subList(events, got.size())) {
                sent.put(event.param("click_id"), event);
            }
            Thread.sleep(20);
        }
        // Only the report with a JSON object carries additional_parameters; the other sends none.
        assertEquals("{\"order_id\":\"A1\"}", sent.get("12").param("additional_parameters"));
        assertNull(sent.get("13").param("additional_parameters"));
    }

    @Test
    public void dataReachesTheGamesActivityOfTheMomentAfterTheFirstIsRecreated() throws Exception {
        // Reads the reporter's current observer by reflection, so the finally block can put it
        // back after setDataCallback replaces it.
        Field field = LogReportSDK.class.getDeclaredField("iReportObserver");
        field.setAccessible(true);
        IReportObserver facade = (IReportObserver) field.get(LogReportUtils.getDefault());
        List<Activity> got = new CopyOnWriteArrayList<>();
        LogReportUtils.getDefault().setDataCallback(new IReportObserver() {
            public void onDataBack(Activity activity, HeartCallbackWraper heartCallbackWraper) {
                got.add(activity);
            }

            public void onJustOnline() {
            }
        });
        try {
            // the game's activity is recreated (rotation) and hands its lifecycle on
            Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
            // Hands the SDK the recreated activity's lifecycle: onDestroy for the old one, then
            // onCreate for the new one.
            com.fendatro.SDK.getInstance().onDestroy(activity);
            com.fendatro.SDK.getInstance().onCreate(recreated, null);
            // sCus and mCus set to 1 make login produce data for the callback.
            config("{\"use_heart\":1,\"config\":{\"sCus\":1,\"mCus\":1},\"yidun_config\":{}}");
            login(account("701"), "LOGIN_BY_ACCOUNT");
            for (int i = 0; i < 500 && got.isEmpty(); i++) {
                Thread.sleep(20);
            }
            assertFalse(got.isEmpty());
            // The data goes to the recreated activity, not the destroyed one.
            assertSame(recreated, got.get(0));
        } finally {
            LogReportUtils.getDefault().setDataCallback(facade);
        }
    }

    /**
     * EventBus subscriber; EventBus finds its handler by the onEvent method name.
     */
    public static class RedDots {
        /**
         * A concurrent list, because events may be posted from a thread other than the test's.
         */
        final List<Boolean> msg = new CopyOnWriteArrayList<>();

        public void onEvent(MsgRedDotEvent event) {
            msg.add(event.isReadDot());
        }
    }

    @Test
    public void customDataLightsTheDotsOfTheFloatingIconThatRegistersAfterIt() throws Exception {
        config("{\"use_heart\":1,\"config\":{\"sCus\":1,\"mCus\":1},\"yidun_config\":{}}");
        // The index answer will carry msg_id 3 and custom_id 2, which the later query and the dots
        // depend on.
        server.set("report.msg_id", "3");
        server.set("report.custom_id", "2");
        RedDots dots = new RedDots();
        EventBus.getDefault().register(dots);
        try {
            int before = server.received("/api/index.php", null).size();
            login(account("301"), "LOGIN_BY_ACCOUNT");
            StubServer.Request ask = await("/api/index.php", null, before + 1).get(before);
            // The first query after login asks from max_id "0".
            assertEquals("0", ask.param("max_id"));
            assertEquals("301", ask.param("user_id"));
            for (int i = 0; i < 250 && dots.msg.isEmpty(); i++) {
                Thread.sleep(20);
            }
            assertEquals(Boolean.TRUE, dots.msg.get(0));
            // the floating icon comes after the answer (as after a first login) and still lights its dot
            FloatView.getInstance().startFloatView(activity);
            ShadowLooper.idleMainLooper();
            ImageView icon = activity.findViewById(R.id.fendatro_float_view);
            assertEquals(R.drawable.fendatro_float_icon_dot, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
            icon.performClick();
            ShadowLooper.idleMainLooper();
            // Opening the user centre shows both the support and message dots.
            View centre = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("userCenterDialog")).getView();
            assertEquals(View.VISIBLE, centre.findViewById(R.id.fendatro_kf_reddot_iv).getVisibility());
            assertEquals(View.VISIBLE, centre.findViewById(R.id.fendatro_msg_reddot_iv).getVisibility());

            // 120 s later the next query asks from max_id "3", the msg_id of the previous answer.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(120));
            assertEquals("3", await("/api/index.php", null, before + 2).get(before + 1).param("max_id"));
        } finally {
            EventBus.getDefault().unregister(dots);
            // Resets the ids, so later tests' queries get no unread items.
            server.set("report.msg_id", "0");
            server.set("report.custom_id", "0");
        }
    }

    @Test
    public void yiDunStaysOffWhenTheConfigSaysOff() throws Exception {
        UserExtraData role = new UserExtraData();
        role.setDataType(3);
        role.setRoleID("r1");
        role.setServerID("s1");
        // With status 0, no yidunCheck is sent, even after 60 s; the report "9" shows that
        // requests are still flowing.
        config("{\"use_heart\":0,\"config\":{},\"yidun_config\":{\"status\":0,\"in_game_poll_time\":15}}");
        login(account("401"), "LOGIN_BY_ACCOUNT");
        LogReportUtils.getDefault().submitExtendData(activity, role);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        int events = server.received("/sdk/up_log/info", null).size();
        LogReportUtils.getDefault().onReportRightNow("9");
        assertEquals("9", await("/sdk/up_log/info", null, events + 1).get(events).param("click_id"));
        // A null path counts yidunCheck requests on any path.
        assertEquals(0, server.received(null, "yidunCheck").size());

        // With status 1 and a 15 s poll time, submitting the role again leads to a check once 15 s
        // have passed.
        config("{\"use_heart\":0,\"config\":{},\"yidun_config\":{\"status\":1,\"in_game_poll_time\":15}}");
        LogReportUtils.getDefault().submitExtendData(activity, role);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15));
        StubServer.Request check = await(null, "yidunCheck", 1).get(0);
        assertEquals("userPassword", check.param("login_type"));
        assertEquals("r1", check.param("role_id"));
        // The token starts with the business id from the app's metadata.
        assertTrue(check.param("token").startsWith("yd-business-"));
    }
}
