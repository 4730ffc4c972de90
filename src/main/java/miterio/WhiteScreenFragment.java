package miterio;

import android.graphics.Color;

/**
 * Screen light: the whole screen white at full brightness.
 */
public class WhiteScreenFragment extends ScreenLightFragment {
    public WhiteScreenFragment() {
        super(0, Color.WHITE);
    }
}
