package miterio;

/**
 * Every method has an empty body, so calls to this logger produce no output.
 */
public final class SdkLogger {

    public static void logVerbose(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logWarning(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg) {
    }
}
