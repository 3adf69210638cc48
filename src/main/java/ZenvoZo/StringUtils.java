package ZenvoZo;

/** Null-safe text helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean equalsNoCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
