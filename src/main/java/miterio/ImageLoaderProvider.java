/*
 * Creates one ImageLoader on the first call and returns it afterwards; the lock stops two first
 * calls from each making one.
 */
package miterio;

import android.content.Context;

/**
 * Hands out the app's one ImageLoader.
 */
public class ImageLoaderProvider {
    private static ImageLoader loader;

    public static synchronized ImageLoader getLoader(Context context) {
        if (loader == null) {
            loader = new ImageLoader();
        }
        return loader;
    }
}
