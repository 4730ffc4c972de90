package miterio;

import android.content.Context;

/**
 * Sets up what the screen-on ad controllers share; AdScreenManager.init calls it once the first
 * activation is recorded.
 */
public class AdBootstrap {

    public static void start(Context context) {
        TimeProvider.getInstance().init(context.getApplicationContext());
    }
}
