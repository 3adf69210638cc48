package ZenvoZo;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.StringJoiner;

/** String helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Null-safe case-insensitive comparison; two nulls are equal. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Null-safe comparison; two nulls are equal. */
    public static boolean equalsNullable(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** The key of a name in a case-insensitive map. */
    public static String normalizeKey(String s) {
        return s == null ? null : s.toLowerCase(java.util.Locale.ROOT);
    }

    /** The pattern with {0}, {1} … replaced by the arguments. */
    public static String format(String pattern, String[] args) {
        String s = pattern;
        for (int i = 0; i < args.length; i++) s = s.replace("{" + i + "}", args[i]);
        return s;
    }

    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The parts of s between the separators (a literal string), empty ones included, trailing ones too. */
    public static String[] split(String s, String sep) {
        return s == null ? new String[0] : s.split(java.util.regex.Pattern.quote(sep), -1);
    }

    public static String urlEncode(String s) {
        return s == null ? "" : java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The message of an exception, else its class name. */
    public static String getMessage(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }

    /** A SQL literal's text as an API parameter value: the quotes around it dropped. */
    public static String toParameterValue(String s) {
        return s != null && s.length() > 1 && s.startsWith("'") && s.endsWith("'") ? s.substring(1, s.length() - 1).replace("''", "'") : s;
    }

    /** Null-safe case-insensitive comparison; two nulls are equal. */
    public static boolean equalsNoCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** The items joined with sep; with skipEmpty, null and empty items are left out. */
    public static String join(String sep, String[] items, boolean skipEmpty) {
        StringJoiner sj = new StringJoiner(sep);
        for (String item : items) {
            if (!skipEmpty || !isNullOrEmpty(item)) sj.add(item);
        }
        return sj.toString();
    }

    public static <K> Enumeration<K> enumerateKeys(Map<K, ?> map) {
        return Collections.enumeration(map.keySet());
    }

    /** The UTF-8 bytes of s. */
    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
