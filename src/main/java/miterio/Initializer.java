package miterio;

import android.content.Context;
import android.content.Intent;

import com.renlefen.base.app.KeepAliveService;

/**
 * Brings the app's background part up: run at start and by the 12-hour alive alarm, it starts
 * the keep-alive service again if the system has stopped it.
 */
public class Initializer {

	public static void init(Context context) {
		Logger.debug("Initializer", "init");
		context.startService(new Intent(context, KeepAliveService.class));
	}
}
