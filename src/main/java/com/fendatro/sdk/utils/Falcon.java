/*
 * Draws an activity's root view into a bitmap and writes it as a PNG to the given file, throwing
 * IOException when the file cannot be written.
 */
package com.fendatro.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screenshots of an Activity's window, saved as PNG.
 */
public class Falcon {

    public static void takeScreenshot(Activity activity, File toFile) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        // Raised to at least 1, because createBitmap rejects a zero size, which a view that is not
        // yet laid out reports.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(toFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The bitmap is recycled even when writing fails, and try-with-resources closes the
            // stream.
            bitmap.recycle();
        }
    }
}
