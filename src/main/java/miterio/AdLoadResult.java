package miterio;

/**
 * Outcome of a failed ad load. The codes are those of Facebook's AdError, which pass through as
 * they are.
 */
public class AdLoadResult {
	public static final int NETWORK_ERROR = 1000;
	public static final int NO_FILL = 1001;

	private final int code;

	public AdLoadResult(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
