package com.renlefen.base.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started service with no work of its own: it keeps the app's process running, and the system
 * restarts it after killing it.
 */
public class KeepAliveService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
