/*
 * Shows an ad as a full-screen overlay window. The constructor inflates the card layout, renders
 * the ad into its container and wires the close button; show adds the root view through
 * WindowManager and dismiss removes it. The same root view is kept, so show after dismiss adds it
 * again.
 */
package miterio;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.xxoxx.play.flashlight.R;

/**
 * The ad over the whole screen, in a window of its own above other apps (SYSTEM_ALERT_WINDOW);
 * its close button removes it.
 */
public class FullscreenCardView extends AdCard {
    private static final String TAG = FullscreenCardView.class.getSimpleName();

    private final WindowManager windowManager;
    private final View rootView;

    public FullscreenCardView(Context context, AdData adData) {
        super(context, adData);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context).inflate(R.layout.outer_fullscreen_card, null);
        adData.render((ViewGroup) rootView.findViewById(R.id.outer_ad_container));
        rootView.findViewById(R.id.outer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean show() {
        // The window fills the screen with a translucent pixel format; its flags are 0, so it
        // takes focus and all touches.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE, 0, PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(rootView, params);
            return true;
        } catch (RuntimeException e) {
            // No overlay permission: the window is refused.
            Logger.warn(TAG, "cannot show: " + e);
            return false;
        }
    }

    public void dismiss() {
        // A parent means the view is attached. So a second dismiss, or one before a successful
        // show, does nothing instead of reaching removeView with a detached view.
        if (rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }
    }
}
