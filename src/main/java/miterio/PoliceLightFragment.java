package miterio;

import android.graphics.Color;

/**
 * Police light: the screen alternates red and blue.
 */
public class PoliceLightFragment extends ScreenLightFragment {
    public PoliceLightFragment() {
        super(300, Color.RED, Color.BLUE);
    }
}
