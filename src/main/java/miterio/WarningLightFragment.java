package miterio;

import android.graphics.Color;

/**
 * Warning light: the screen flashes amber and dark, twice a second.
 */
public class WarningLightFragment extends ScreenLightFragment {
    public WarningLightFragment() {
        super(250, 0xFFFFA000, Color.BLACK);
    }
}
