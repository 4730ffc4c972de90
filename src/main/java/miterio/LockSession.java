package miterio;

/**
 * The lock screen's session: sid is above 0 while a lock-screen session is running, 0 otherwise.
 */
public class LockSession {
	public static int sid;
}
