/*
 * Checks how CallBackAdapter hands a server answer to its hooks by posting real requests through
 * HttpUtils to the StubServer and recording each hook call in a Recorder. Every test runs its
 * requests with fresh Recorders, and await runs the main looper until a hook has fired. The
 * assertions compare the whole list of recorded calls, so an extra, missing or reordered hook
 * fails the test. setUp gives the SDK and BaseInfo a Robolectric activity before any request.
 */
package com.fendatro.sdk.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fendatro.SDK;
import com.fendatro.sdk.model.ReportResult;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RSAUtils;
import com.fendatro.stub.StubServer;
import com.fendatro.testing.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The envelope of the game SDK's responses, through requests to the server stand-in: ret 1 → onNext; another ret →
 * onError (toast, then onErrorAfterToast), onErrorData, onErrorJavaBean; no ret → 10010 (msg) / 10011; a network
 * failure → onErrorAfterToast.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseEnvelopeTest {

    static {
        // Starts the StubServer and sets the ServerSetting system property when this class loads,
        // ahead of setUp and every request.
        Stub.server();
    }

    /**
     * Records one string per hook call, including ret and msg where the tests need them; onNext
     * also keeps the ReportResult it received, of the type passed to super.
     */
    static class Recorder extends CallBackAdapter<ReportResult> {
        final List<String> calls = new ArrayList<>();
        ReportResult result;

        Recorder() {
            super(ReportResult.class);
        }

        @Override
        protected void onNext(ReportResult r) {
            result = r;
            calls.add("onNext");
        }

        @Override
        protected void onErrorAfterToast(int ret, String msg, String requestId) {
            calls.add("afterToast " + ret + " " + msg);
        }

        @Override
        public void onErrorData(int ret, String msg, String url, String params) {
            calls.add("data " + ret);
        }

        @Override
        protected void onErrorJavaBean(ReportResult bean) {
            calls.add("bean " + bean.getRet());
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDK.getInstance().setContext(activity);
        BaseInfo.gContext = activity;
    }

    /**
     * Polls up to 250 rounds of 20 ms (about 5 s) for the first hook call, running main-looper
     * tasks each round so callbacks posted there run; one more idle afterwards lets hooks queued
     * behind the first run too. On timeout it returns quietly and the test's assertion fails on
     * the empty list.
     */
    private static void await(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 250 && recorder.calls.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Posts an activate request for game id 1001 whose form carries time, sign and an
     * RSA-encrypted, URL-encoded JSON payload; the tests change only sign.
     */
    private static Recorder activate(String sign, long time) throws Exception {
        Recorder recorder = new Recorder();
        HttpUtils.getInstance().postJH_URL()
                .addParams("gid", "1001")
                .addParams("time", "" + time)
                .addParams("sign", sign)
                .addParams("des_data", URLEncoder.encode(RSAUtils.encryptWithDefault("{\"root\":\"0\"}"), "utf-8"))
                .build()
                .execute(recorder);
        await(recorder);
        return recorder;
    }

    @Test
    public void retOneReachesOnNextAfterTheCallbackActions() throws Exception {
        final List<String> seen = new ArrayList<>();
        CallbackAction action = new CallbackAction() {
            @Override
            public void onResponse(String json, String url) {
                seen.add(url);
            }
        };
        // Added to the SDK-wide list and removed in finally, so later tests never see this action.
        SDK.getInstance().getCallbackActions().add(action);
        try {
            long time = System.currentTimeMillis() / 1000;
            // time is in seconds, and the correct sign is the MD5 of gid, time and the key joined;
            // e.g. time 1700000000 hashes 10011700000000 followed by the key.
            Recorder recorder = activate(MD5.getMD5String("1001" + time + "YOUR_ACTIVATE_SIGN_KEY"), time);

            assertEquals(List.of("onNext"), recorder.calls);
            assertEquals(1, recorder.result.getInfo().getSuccess());
            assertEquals(1, seen.size());
            assertTrue(seen.get(0).contains("/mpsw/activate.php"));
        } finally {
            SDK.getInstance().getCallbackActions().remove(action);
        }
    }

    @Test
    public void otherRetIsToastedThenReachesEachErrorHook() throws Exception {
        Recorder recorder = activate("wrong", System.currentTimeMillis() / 1000);

        // A ret other than 1 (here 0, with msg "sign error") reaches the toast hook first, then
        // onErrorData, then onErrorJavaBean.
        assertEquals(List.of("afterToast 0 sign error", "data 0", "bean 0"), recorder.calls);
        assertEquals("sign error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bodyWithoutRetOrUnreachableServerIsAnError() throws Exception {
        Stub.server().on("/test/busy", null, r -> StubServer.Response.json("{\"msg\":\"busy\"}"));
        Stub.server().on("/test/empty", null, r -> StubServer.Response.json("{}"));
        String base = Stub.server().baseUrl();

        Recorder msgOnly = new Recorder();
        // addDo sets the action x, which reappears in the 10011 message below.
        HttpUtils.getInstance().post().url(base + "/test/busy").addDo("x").build().execute(msgOnly);
        await(msgOnly);
        assertEquals(List.of("afterToast 10010 busy"), msgOnly.calls);

        Recorder nothing = new Recorder();
        HttpUtils.getInstance().post().url(base + "/test/empty").addDo("x").build().execute(nothing);
        await(nothing);
        assertEquals(List.of("afterToast 10011 请求数据失败:x"), nothing.calls);

        Recorder down = new Recorder();
        // Nothing is expected to listen on local port 1, so the connection fails; only the 302
        // prefix is checked because the rest of the message comes from the failure.
        HttpUtils.getInstance().post().url("http://127.0.0.1:1/mpsw/api.php").addDo("x").build().execute(down);
        await(down);
        assertEquals(1, down.calls.size());
        assertTrue(down.calls.get(0).startsWith("afterToast 302"));
    }
}
