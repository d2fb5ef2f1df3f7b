/*
 * Points the SDK at a local port with nothing listening, runs init through the agreement screen,
 * and expects onInitResult(2) with no "init 1" and isSDKInited false. The server property and
 * COMMON_DOMAIN_FACE are saved before the test and put back after it, with initDomain run again.
 * This way later tests in the same process see the usual addresses.
 */
package com.fendatro.connect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fendatro.SDKCallBack;
import com.fendatro.ServerSetting;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.testing.Stub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** initSDK with the SDK's server unreachable (a closed port): the game gets onInitResult(2). */
@RunWith(RobolectricTestRunner.class)
public class ConnectSDKInitFailTest {

    static {
        // Runs once when the class loads, before the before-method changes the server address,
        // just as ConnectSDKTest's field does.
        Stub.server();
    }

    final List<String> results = new CopyOnWriteArrayList<>();
    String server;
    String face;

    @Before
    public void pointAtAClosedPort() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port. Closing the socket at once leaves a
        // port with nothing listening on it, so the SDK's connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = System.getProperty(ServerSetting.PROPERTY);
        face = BaseService.COMMON_DOMAIN_FACE;
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + port);
        // The face domain is recomputed after the property change, and its old value is kept in
        // face for restore.
        BaseService.COMMON_DOMAIN_FACE = ServerSetting.domain(face);
    }

    @After
    public void restore() {
        System.setProperty(ServerSetting.PROPERTY, server);
        BaseService.COMMON_DOMAIN_FACE = face;
        // Run after both values are back, so BaseService's domain setup follows the restored
        // values instead of the closed port.
        BaseService.initDomain();
    }

    @Test
    public void initWithTheServerDownReportsInitResult2() throws Exception {
        Activity activity = ConnectSDKTest.game();
        ConnectSDKTest.initAndAccept(activity, new SDKCallBack() {
            public void onInitResult(int code) { results.add("init " + code); }
            public void onLoginResult(SDKUser user) { }
            public void onLogoutResult(int code) { }
            public void onPayResult(int code) { }
            public void onExitResult(boolean exit) { }
            public void onExtension(ExtensionBean bean) { }
            public void onAuthentication(SDKUser user) { }
        });

        // await gives the callback about 10 s. The test then checks that the failure, not success,
        // was reported and that the SDK did not mark itself inited.
        assertTrue(results.toString(), ConnectSDKTest.await(results, "init 2"));
        assertFalse(results.contains("init 1"));
        assertFalse(ConnectSDK.getInstance().isSDKInited());
    }
}
