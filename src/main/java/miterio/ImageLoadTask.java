/*
 * Loads one image from a URL off the main thread and puts it into an ImageView. onPreExecute shows
 * the placeholder resource, doInBackground downloads and decodes the bitmap, and onPostExecute
 * sets it. The view is held only weakly, so a view that has been collected is skipped.
 */
package miterio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private WeakReference<ImageView> imageViewRef;
    private int placeholderResId;

    public ImageLoadTask(ImageView imageView, int placeholderResId){
        this.imageViewRef = new WeakReference<>(imageView);
        this.placeholderResId = placeholderResId;
    }

    /**
     * Only the first URL is used. A null array, a null or empty URL, a malformed URL, an I/O error
     * or undecodable data all give null. Once a connection is opened, it is disconnected in every
     * case.
     */
    protected Bitmap downloadBitmap(String... params) {
        Bitmap bitmap = null;
        if (params == null) {
            return bitmap;
        }else {
            String url = params[0];
            if (url == null || TextUtils.isEmpty(url)) {
                return bitmap;
            }
            try {
                URL dstURL = new URL(url);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) dstURL
                            .openConnection();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bitmap != null) {
                        return bitmap;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            return bitmap;
        }
    }

    protected void showBitmap(Bitmap bitmap){
        super.onPostExecute(bitmap);

        // A null result leaves the view unchanged, so the placeholder stays after a failed load.
        if (bitmap != null) {
            if (imageViewRef.get() != null) {
                imageViewRef.get().setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return downloadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // A resource id of 0 or less means no placeholder is shown.
        if (placeholderResId > 0) {
            if (imageViewRef.get() != null) {
                imageViewRef.get().setImageResource(placeholderResId);
            }
        }
    }
}
