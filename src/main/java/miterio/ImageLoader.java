package miterio;

import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads images from URLs into views, each through an ImageLoadTask on the thread pool.
 */
public class ImageLoader {

    /**
     * The view keeps what it shows until the image has loaded; a failed load leaves it.
     */
    public void displayImage(String url, ImageView imageView) {
        new ImageLoadTask(imageView, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }
}
