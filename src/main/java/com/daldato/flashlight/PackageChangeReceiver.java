/*
 * Turns each package broadcast into one listener call carrying the package name, the kind of
 * change and whether the package is installed now. Listeners sit in one static list shared by
 * every receiver instance and guarded by the class lock. onReceive copies that list under the lock
 * and calls the copy outside it, so a listener may add or remove listeners during its own call.
 */
package com.daldato.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import miterio.PackageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the package broadcasts (manifest) and tells the listeners which package changed:
 * packageState is the change (PACKAGE_ADDED, PACKAGE_REMOVED, PACKAGE_REPLACED), state is 1 when
 * the package is installed after it, else 0.
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    public static final int PACKAGE_ADDED = 1;
    public static final int PACKAGE_REMOVED = 2;
    public static final int PACKAGE_REPLACED = 3;

    /**
     * Static, so registrations outlive any receiver instance; addListener skips duplicates, so
     * each listener is called once per broadcast.
     */
    private static final List<Listener> listeners = new ArrayList<Listener>();

    public interface Listener {
        void onPackageChanged(Context context, String packageName, int packageState, int state);
    }

    public static synchronized void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // A broadcast with no data URI names no package, so no listener is called.
        if (data == null) {
            return;
        }
        // For a "package:" URI the scheme-specific part is the package name itself.
        String packageName = data.getSchemeSpecificPart();
        int packageState;
        // EXTRA_REPLACING is checked before the action, so both the remove and the add broadcast
        // of an update report PACKAGE_REPLACED; e.g. a remove broadcast with replacing true gives
        // 3, not 2.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            packageState = PACKAGE_REPLACED;
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            packageState = PACKAGE_REMOVED;
        } else {
            packageState = PACKAGE_ADDED;
        }
        // Checked after the change has happened, e.g. 0 for a plain removal and 1 for an install.
        int state = PackageUtils.isInstalled(context, packageName) ? 1 : 0;
        List<Listener> current;
        synchronized (PackageChangeReceiver.class) {
            current = new ArrayList<Listener>(listeners);
        }
        for (Listener listener : current) {
            listener.onPackageChanged(context, packageName, packageState, state);
        }
    }
}
