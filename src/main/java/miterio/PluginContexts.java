package miterio;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context an ad platform works in: the application context, so that ad units never hold an
 * Activity. All platforms run in the app's own process and resources here.
 */
public class PluginContexts {

	public static Context wrap(Context context, String platform) {
		return new ContextWrapper(context.getApplicationContext());
	}
}
