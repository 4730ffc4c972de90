package miterio;

import android.content.SharedPreferences;

public class PrefsUtils {

    /**
     * Writes the edit in the background.
     */
    public static void save(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
