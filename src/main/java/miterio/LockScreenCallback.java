package miterio;

/**
 * The app's hook into the lock screen, given through LockScreenManager.LockScreenConfig.
 */
public interface LockScreenCallback {
}
