package androidx.appcompat.app;

/**
 * Stand-in for the outside string helper the code calls: a(String) starts the StringBuilder that
 * the callers append to.
 */
public final class o_2 {
    private o_2() {
    }

    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }
}
