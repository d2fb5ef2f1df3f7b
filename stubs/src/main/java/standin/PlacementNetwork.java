// Stand-in for the partner ad networks behind the stand-in ad SDKs (ByteDance, TopOn, ToBid; not the real SDKs): a
// placement's answer (fill, eCPM, error code) comes from the network, here the SDK's server stand-in (com.fendatro.ServerSetting).
package standin;

import android.os.Handler;
import android.os.Looper;

import com.fendatro.ServerSetting;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class PlacementNetwork {

    public interface Answer {
        void on(JSONObject answer);
    }

    /** Asks the network for a placement on a worker thread; the answer (null: no answer) arrives on the main thread. */
    public static void ask(final String network, final String appId, final String placementId, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                try {
                    URL url = new URL(ServerSetting.domain("https://placement.partner.example") + "/partner/placement?network="
                            + network + "&app=" + URLEncoder.encode(String.valueOf(appId), "UTF-8")
                            + "&id=" + URLEncoder.encode(String.valueOf(placementId), "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    try (InputStream in = connection.getInputStream()) {
                        json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    json = null;
                }
                final JSONObject result = json;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        answer.on(result);
                    }
                });
            }
        }).start();
    }

    private PlacementNetwork() {
    }
}
