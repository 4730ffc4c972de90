package miterio;

import android.graphics.Color;

/**
 * Screen light: the whole screen white.
 */
public class WhiteScreenFragment extends ScreenLightFragment {
    public WhiteScreenFragment() {
        super(0, Color.WHITE);
    }
}
