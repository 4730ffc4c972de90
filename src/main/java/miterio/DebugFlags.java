/*
 * Holds a process-wide debug switch, false until setEnabled is called.
 */
package miterio;

public class DebugFlags {
	private static boolean enabled;

	public static void setEnabled(boolean enabled) {
		DebugFlags.enabled = enabled;
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
