package miterio;

public class StateHolder {

    private int mode;
    private String label;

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

    public void setModeAndLabel(int mode, String label) {
        this.mode = mode;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
