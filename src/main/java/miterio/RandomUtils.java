package miterio;

public class RandomUtils {
    /**
     * Range 0 to Integer.MAX_VALUE - 1. A draw of 0 means onRemotePriority never gives up for that
     * round.
     */
    public static int nextRandomInt() {
        return (int)(Math.random()*Integer.MAX_VALUE);
    }
}
