package miterio;

/**
 * Two resource ids of a list row: first a drawable (0 for none), second a string.
 */
public class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
