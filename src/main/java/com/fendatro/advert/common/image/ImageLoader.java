/*
 * Loads a remote image into an ImageView. A cache hit is shown at once; otherwise the request runs
 * on the shared OkHttp client, is decoded on its worker thread and is posted back to the main
 * thread. The view's tag records the latest URL asked for it, so a late answer for an older URL
 * does not replace a newer image. The cache is never pruned, so it only grows.
 */
package com.fendatro.advert.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image URL into an ImageView off the main thread; with cache set, a loaded image is kept
 * in memory and reused.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Bitmap> cache = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(final String url, final ImageView target, final boolean cacheIt) {
        // An empty URL or a missing view is ignored silently.
        if (TextUtils.isEmpty(url) || target == null) {
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            target.setImageBitmap(cached);
            return;
        }
        // Set before the request so the main-thread check can tell whether the view was reused for
        // another URL meanwhile.
        target.setTag(url);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            // A network failure leaves the view unchanged.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closes the response and its body on every path, including the early returns.
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        return;
                    }
                    final Bitmap bitmap = BitmapFactory.decodeStream(r.body().byteStream());
                    // decodeStream yields null for data that is not a decodable image.
                    if (bitmap == null) {
                        return;
                    }
                    // Stored before posting, so a later load of the same URL is served from memory
                    // even if this view has moved on.
                    if (cacheIt) {
                        cache.put(url, bitmap);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // For example, a view first asked for A and then B: A's answer
                            // arrives, finds tag B, and is dropped.
                            if (url.equals(target.getTag())) {
                                target.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }
}
