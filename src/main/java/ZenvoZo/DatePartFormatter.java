/*
 * Parses date text against a fixed list of formats, in order, and returns the day of month as a
 * string. The first format that parses wins, and text no format accepts raises a DatePart error.
 */
package ZenvoZo;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

/** Reads a date or date-time text and gives its day of month. */
public class DatePartFormatter {
    /**
     * Tried in this order: offset date-times, ISO local date-times, space-separated date-times
     * with optional seconds and milliseconds, plain ISO dates, then month/day/year with an
     * optional time.
     */
    private static final DateTimeFormatter[] FORMATS = {
        DateTimeFormatter.ISO_OFFSET_DATE_TIME, DateTimeFormatter.ISO_LOCAL_DATE_TIME,
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm[:ss][.SSS]"), DateTimeFormatter.ISO_LOCAL_DATE,
        DateTimeFormatter.ofPattern("M/d/yyyy[ H:mm[:ss]]") };

    public String format(String date, String[] params) throws ConnectionException {
        return String.valueOf(parse(date).get(ChronoField.DAY_OF_MONTH));
    }

    private static TemporalAccessor parse(String date) throws ConnectionException {
        // Null becomes empty text, which no format parses, so it ends in the error below;
        // surrounding blanks are trimmed first.
        String text = date == null ? "" : date.trim();
        for (DateTimeFormatter f : FORMATS) {
            try {
                // parseBest keeps the offset when there is one, else the local date-time, else the
                // date alone; each of these has a day of month.
                return f.parseBest(text, OffsetDateTime::from, LocalDateTime::from, LocalDate::from);
            } catch (RuntimeException e) {
                // try the next format
            }
        }
        throw ErrorMessages.createException("DatePart", "Invalid date: [{0}].", date);
    }
}
