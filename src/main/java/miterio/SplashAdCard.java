package miterio;

import android.content.Context;

/**
 * The splash ad: a full-screen card like FullscreenCardView.
 */
public class SplashAdCard extends FullscreenCardView {

    public SplashAdCard(Context context, AdData adData) {
        super(context, adData);
    }
}
