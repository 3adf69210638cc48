package ZenvoZo;

import java.time.LocalDateTime;
import java.time.YearMonth;

/** A calendar date and time of day as the SQL functions compute it (month 1-12, day of week 0 = Sunday). */
public class DateValue implements Comparable<DateValue> {
	private LocalDateTime dateTime;

	/** Now. */
	public DateValue() {
		// Nanoseconds are dropped, so two values taken within one second are equal.
		dateTime = LocalDateTime.now().withNano(0);
	}

	public DateValue(int year, int month, int day) {
		this(year, month, day, 0, 0, 0);
	}

	public DateValue(int year, int month, int day, int hour, int minute, int second) {
		dateTime = LocalDateTime.of(year, month, day, hour, minute, second);
	}

	private DateValue(LocalDateTime dateTime) {
		this.dateTime = dateTime;
	}

	/** A fresh value for today, 00:00. */
	public static DateValue defaultValue() {
		DateValue d = new DateValue();
		// Rebuilt from year, month and day, so the time fields are zero.
		return new DateValue(d.getYear(), d.getMonth(), d.getDay());
	}

	/**
	 * Reads {@code yyyy-MM-dd}, optionally followed by {@code [T ]HH:mm[:ss[.fff]]} and a zone ({@code Z} or an
	 * offset, which is dropped).
	 *
	 * @param dateOnly drop the time of day
	 * @param strict   throw for text that is not a date; otherwise return null
	 */
	public static DateValue parse(String text, boolean dateOnly, boolean strict) throws ConnectionException {
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("\\s*(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.\\d+)?)?)?\\s*(?:Z|[+-]\\d{2}:?\\d{2})?\\s*")
				.matcher(text == null ? "" : text);
		try {
			if (m.matches()) {
				int[] v = new int[6];
				// Missing groups become 0, as do hour, minute and second (i > 2) when dateOnly.
				// Fraction and zone are not captured and are ignored.
				for (int i = 0; i < 6; i++) v[i] = m.group(i + 1) == null || dateOnly && i > 2 ? 0 : Integer.parseInt(m.group(i + 1));
				// LocalDateTime.of rejects impossible values such as day 31 of month 4 or hour 24.
				// They are handled like text that does not match.
				return new DateValue(v[0], v[1], v[2], v[3], v[4], v[5]);
			}
		} catch (java.time.DateTimeException e) {
			// not a calendar date
		}
		if (strict) throw new ConnectionException("sql:date", "Invalid date value: '" + text + "'.");
		return null;
	}

	public static DateValue of(java.util.Date d) {
		// A java.sql.Date becomes start of day. Other dates go through Timestamp in the default
		// time zone, without nanoseconds.
		if (d instanceof java.sql.Date) return new DateValue(((java.sql.Date) d).toLocalDate().atStartOfDay());
		return new DateValue(new java.sql.Timestamp(d.getTime()).toLocalDateTime().withNano(0));
	}

	public int getYear() {
		return dateTime.getYear();
	}

	public int getMonth() {
		return dateTime.getMonthValue();
	}

	public int getDay() {
		return dateTime.getDayOfMonth();
	}

	public int getHour() {
		return dateTime.getHour();
	}

	public int getMinute() {
		return dateTime.getMinute();
	}

	public int getSecond() {
		return dateTime.getSecond();
	}

	public int getDayOfWeek() {
		// ISO numbers Monday 1 to Sunday 7; % 7 makes Sunday 0 and leaves Saturday 6.
		return dateTime.getDayOfWeek().getValue() % 7;
	}

	public int getDaysInMonth() {
		return YearMonth.of(getYear(), getMonth()).lengthOfMonth();
	}

	public void addDays(int days) {
		dateTime = dateTime.plusDays(days);
	}

	/** Adds months; the day is clamped to the length of the new month. */
	public void addMonths(int months) {
		dateTime = dateTime.plusMonths(months);
	}

	/** Moves the value by a number of seconds. */
	public void shift(int seconds) {
		dateTime = dateTime.plusSeconds(seconds);
	}

	/** The value formatted with a java.time pattern. */
	public String format(String pattern) {
		return java.time.format.DateTimeFormatter.ofPattern(pattern).format(dateTime);
	}

	public java.sql.Timestamp toTimestamp() {
		return java.sql.Timestamp.valueOf(dateTime);
	}

	@Override
	public int compareTo(DateValue o) {
		return dateTime.compareTo(o.dateTime);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DateValue && ((DateValue) o).dateTime.equals(dateTime);
	}

	@Override
	public int hashCode() {
		return dateTime.hashCode();
	}

	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", getYear(), getMonth(), getDay(), getHour(), getMinute(), getSecond());
	}
}
