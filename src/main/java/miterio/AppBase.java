package miterio;

import android.app.Application;

/**
 * Root of the app's Application classes.
 */
public abstract class AppBase extends Application {
}
