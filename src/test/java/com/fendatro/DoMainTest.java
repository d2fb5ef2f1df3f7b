package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fendatro.sdk.model.IPV;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.testing.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The init step of the game SDK against the server stand-in: domain, then the init configuration; and the IP
 * request, whose parameters go AES-encrypted in special_info.
 */
@RunWith(RobolectricTestRunner.class)
public class DoMainTest {

    static {
        Stub.server();
    }

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDK.getInstance().setContext(activity);
        BaseInfo.gContext = activity;
    }

    private static void await(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 250 && ref.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void domainThenInitAnswerTheConfiguration() throws Exception {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        DoMain.getInstance().doMain(activity, new DoMain.IDomainCallback() {
            @Override
            public void onFinish(boolean isSuccess, Initialation initialation) {
                result.set(new Object[]{isSuccess, initialation});
            }
        });
        await(result);

        assertEquals(true, result.get()[0]);
        Initialation.InfoBean info = ((Initialation) result.get()[1]).getInfo();
        assertEquals(1, info.getCan_normal_reg());
        assertTrue(info.getOnly_privacy().startsWith(Stub.server().baseUrl()));
        assertEquals(1, Stub.server().received("/mpsw/init.php", "init").size());
    }

    @Test
    public void ipRequestIsReadThroughSpecialInfo() throws Exception {
        final AtomicReference<IPV> result = new AtomicReference<>();
        HttpUtils.getInstance().post().url(BaseService.COMMON_DOMAIN_IPV4 + "/mpsw/getIp.php").enableEncrypt(true)
                .build()
                .execute(new Callback<IPV>(IPV.class) {
                    @Override
                    protected void onNext(IPV ipv) {
                        result.set(ipv);
                    }

                    @Override
                    protected void onError(int ret, String msg, String requestId) {
                    }
                });
        await(result);

        assertNotNull(result.get());
        assertEquals("127.0.0.1", result.get().getInfo().getIpv4());
        assertNotNull(Stub.server().received("/mpsw/getIp.php", null).get(0).param("special_info"));
    }
}
