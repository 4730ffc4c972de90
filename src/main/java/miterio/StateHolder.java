/*
 * Process-wide holder of a mode, which starts at 1, and of the number set with it through
 * setModeAndNumber; setMode alone leaves the number unchanged.
 */
package miterio;

public class StateHolder {

    private int mode;
    private String number;

    public static StateHolder INSTANCE = new StateHolder();

    private StateHolder() {
        mode = 1;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setModeAndNumber(int mode, String number) {
        this.mode = mode;
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
