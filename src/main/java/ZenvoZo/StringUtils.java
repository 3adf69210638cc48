package ZenvoZo;

/** String helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean equalsNoCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
