/*
 * Reads an image file from the app's assets and decodes it to a Bitmap, logging and returning null
 * when the asset cannot be opened.
 */
package com.dalravia.whitenoise.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {

    /**
     * Decodes the named image from the app's assets; returns null when it cannot be opened.
     */
    public static Bitmap loadBitmap(Context context, String name) {
        try {
            InputStream inputStream = context.getAssets().open(name);
            // decodeStream also yields null for data it cannot decode, so callers get null in that
            // case too.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            Log.e("JueYes", "ImageLoader IOException " + name);
            return null;
        }
    }
}
