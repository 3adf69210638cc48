package ZenvoZo;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Parses and formats dates. */
class DateFormatter {
    /** Parses with the first pattern that takes the whole text. */
    static Date parse(String text, String[] patterns, boolean utc) {
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over.
            format.setLenient(false);
            if (utc) format.setTimeZone(TimeZone.getTimeZone("UTC"));
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(text, pos);
            // The pattern must consume the whole text; otherwise the next pattern is tried.
            if (date != null && pos.getIndex() == text.length()) return date;
        }
        throw new CryptoException2(280, "Unrecognized date: " + text);
    }

    /** Parses a UTCTime whose year has 2 or 4 digits. */
    static Date parseUtcTime(String text) {
        // The two-digit-year form with seconds is 13 characters, so anything longer is read with a
        // four-digit year.
        String year = text.length() > 13 ? "yyyy" : "yy";
        return parse(text, new String[]{year + "MMddHHmmss'Z'", year + "MMddHHmm'Z'"}, true);
    }

    /** Formats the current date. */
    String format(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }
}
