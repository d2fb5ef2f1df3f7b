package com.fendatro.sdk.net.image;

import android.widget.ImageView;

/**
 * The game SDK's name for the ad code's image loader (advert.common.image.ImageLoader), which loads on OkHttp's
 * dispatcher; the thread count and queue order asked for are left to it.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static ImageLoader getInstance(int threadCount, Type type) {
        return INSTANCE;
    }

    public void loadImage(String url, ImageView imageView, boolean isFromNet) {
        com.fendatro.advert.common.image.ImageLoader.getInstance().loadImage(url, imageView, isFromNet);
    }
}
