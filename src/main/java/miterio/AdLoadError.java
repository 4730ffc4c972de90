/*
 * Holds the message of one failed ad load, fixed when it is built.
 */
package miterio;

/**
 * Why a NativeAdLoader load failed.
 */
public class AdLoadError {

    private final String errorMessage;

    public AdLoadError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
