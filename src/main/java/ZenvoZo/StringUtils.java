package ZenvoZo;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.StringJoiner;
import java.math.BigDecimal;

/** String helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return isNullOrEmpty(s);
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
        // prefix must not be null. A prefix longer than s gives false.
        return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** The key of a name in a case-insensitive map. */
    public static String normalizeKey(String s) {
        // Locale.ROOT keeps keys the same under any default locale, such as Turkish dotted and
        // dotless i.
        return s == null ? null : s.toLowerCase(java.util.Locale.ROOT);
    }

    /** The pattern with {0}, {1} … replaced by the arguments. */
    public static String format(String pattern, String[] args) {
        String s = pattern;
        // Replacements run in turn, so an argument holding "{1}" is itself replaced later.
        // format("{0}-{1}", {"a","b"}) gives "a-b". A null argument throws.
        for (int i = 0; i < args.length; i++) s = s.replace("{" + i + "}", args[i]);
        return s;
    }


    /** The message of an exception, else its class name. */
    public static String getMessage(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }

    /** Whether the list holds the item, without regard to case. */
    public static boolean containsItem(String[] items, String item) {
        if (items != null) for (String s : items) if (equalsIgnoreCase(s, item)) return true;
        return false;
    }

    /** "true", "yes", "on" or "1" as true, "false", "no", "off" or "0" as false; otherwise def. */
    public static boolean parseBoolean(String s, boolean def) {
        String v = s == null ? "" : s.trim().toLowerCase();
        // True words win; any other unknown text, or null, gives def. "maybe" gives def and "off"
        // gives false.
        return v.matches("true|yes|on|1") || !v.matches("false|no|off|0") && def;
    }

    /** Null-safe case-insensitive comparison; two nulls are equal. */
    public static boolean equalsNoCase(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** The items joined with sep; with skipEmpty, null and empty items are left out. */
    public static String join(String sep, String[] items, boolean skipEmpty) {
        StringJoiner sj = new StringJoiner(sep);
        for (String item : items) {
            // Without skipEmpty, a null item is written as "null".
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


    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int def) {
        try {
            // Null input (NPE from trim), bad text and out-of-range numbers all give def.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static double parseDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** The number without a needless fraction or exponent: 3.0 gives "3". */
    public static String formatDouble(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) return Double.toString(d);
        // The zero check also turns -0.0 into "0". 1.50 gives "1.5", and 1e20 gives
        // "100000000000000000000".
        return d == 0 ? "0" : BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    /** A formatter's name: its class name less "Function", in lower case. */
    public static String getFunctionName(Object function) {
        String name = function.getClass().getSimpleName();
        // 8 is the length of "Function", so "DateFunction" gives "date".
        return (name.endsWith("Function") ? name.substring(0, name.length() - 8) : name).toLowerCase();
    }

    /** The text as the content of a JSON string, on one line. */
    public static String jsonEscape(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static boolean toBoolean(String s, boolean def) {
        return parseBoolean(s, def);
    }

    public static String messageOf(Throwable t) {
        return getMessage(t);
    }

    public static String[] split(String s, char separator) {
        return split(s, String.valueOf(separator));
    }

    /**
     * Whether a LIKE pattern has a wildcard (% or _ not escaped with a backslash); when it has none, its text with
     * the escapes removed is appended to literal.
     */
    public static boolean hasWildcard(String pattern, StringBuilder literal) {
        if (pattern == null) return false;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // A backslash takes the next character literally; a lone trailing backslash stays as
            // text. "a\%b" gives false with literal "a%b".
            if (c == '\\' && i + 1 < pattern.length()) c = pattern.charAt(++i);
            else if (c == '%' || c == '_') return true;
            text.append(c);
        }
        // Written only when no wildcard was found; otherwise literal is left untouched.
        if (literal != null) literal.append(text);
        return false;
    }

    /** The pattern with each bracket escape [c] of one of the special characters written as escape + c. */
    public static String escape(String pattern, char[] specials, char escape) {
        if (pattern == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // Only one-character brackets of a listed special are rewritten, so "[ab]" is kept.
            // escape("a[%]b", {'%'}, '\\') gives "a\%b".
            if (c == '[' && i + 2 < pattern.length() && pattern.charAt(i + 2) == ']'
                    && new String(specials).indexOf(pattern.charAt(i + 1)) >= 0) {
                sb.append(escape).append(pattern.charAt(i + 1));
                i += 2;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** A SQL LIKE pattern (%, _, backslash escapes) as a WildcardMatcher mask (*, ?, backslash escapes). */
    public static String toLikePattern(String pattern) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // An escaped pair is copied with its backslash, so "\%" stays a literal percent in the
            // mask.
            if (c == '\\' && i + 1 < pattern.length()) sb.append('\\').append(pattern.charAt(++i));
            else if (c == '%') sb.append('*');
            else if (c == '_') sb.append('?');
            else if (c == '*' || c == '?' || c == '[' || c == ']' || c == '\\') sb.append('\\').append(c);
            else sb.append(c);
        }
        return sb.toString();
    }

    /** The parts of s between the separators (a literal string), empty ones included, trailing ones too. */
    public static String[] split(String s, String sep) {
        // Pattern.quote makes sep literal, and limit -1 keeps trailing empties. split("a,,b,",
        // ",") gives ["a","","b",""]; null gives an empty array.
        return s == null ? new String[0] : s.split(java.util.regex.Pattern.quote(sep), -1);
    }

    public static String urlEncode(String s) {
        // URLEncoder uses form encoding, so a space becomes '+'.
        return s == null ? "" : java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A SQL literal's text as an API parameter value: the quotes around it dropped. */
    public static String toParameterValue(String s) {
        // "'O''Brien'" gives "O'Brien". A lone "'" is returned as is.
        return s != null && s.length() > 1 && s.startsWith("'") && s.endsWith("'") ? s.substring(1, s.length() - 1).replace("''", "'") : s;
    }
}
