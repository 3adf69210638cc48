package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes delimited text (CSV): fields split by the delimiter, records by line breaks; a quoted field may
 * hold delimiters, line breaks and doubled quotes, and in it the escape character makes the next quote or escape
 * character literal. Blank lines are skipped. Written records are appended to the input file.
 */
final class DelimitedReaderCore extends ReaderBase {
    private static final String SOURCE = "DelimitedText";
    private final String input;
    private final Charsets chars;
    private String text;
    private int pos;
    private int line = 1;
    private int columns = -1;
    private Row current;
    private String currentRaw;
    private int currentStart;
    private Row peeked;
    private String peekedRaw;
    private int peekedNext;
    private int peekedEnd;
    private int peekedLine;
    private final StringBuilder pending = new StringBuilder();
    private boolean hasPending;

    DelimitedReaderCore(String input, Character escapeChar) {
        this.input = input;
        this.chars = new Charsets(',', '"', escapeChar, "\r\n");
    }

    boolean hasMore() {
        try {
            return peekRecord() != null;
        } catch (Exception e) {
            return true; // the next read reports the error
        }
    }

    /** The next record; once the column count is known, a record with another count is refused. */
    Row nextRecord() throws Exception {
        Row row = nextFields();
        if (row != null && columns > 0 && row.size() != columns)
            throw ErrorMessages.createException(SOURCE, "The record at line {0} has {1} fields; {2} were expected.",
                    currentStart, row.size(), columns);
        return row;
    }

    /** The next record as it stands, or null at the end. */
    Row nextFields() throws Exception {
        Row row = peekRecord();
        current = row;
        currentRaw = peekedRaw;
        currentStart = peekedLine;
        peeked = null;
        pos = peekedEnd;
        line = peekedNext;
        return row;
    }

    Row peekRecord() throws Exception {
        if (peeked != null) return peeked;
        if (text == null) text = readText(input);
        int p = pos, ln = line;
        while (p < text.length() && (text.charAt(p) == '\r' || text.charAt(p) == '\n'))
            if (text.charAt(p++) == '\n' || p == text.length() || text.charAt(p) != '\n') ln++;
        peekedLine = ln;
        if (p >= text.length()) {
            peekedRaw = null;
            peekedEnd = p;
            peekedNext = ln;
            return null;
        }
        int start = p;
        List<String> fields = new ArrayList<>();
        StringBuilder f = new StringBuilder();
        boolean quoted = false, wasQuoted = false;
        int rawEnd;
        while (true) {
            if (p >= text.length()) {
                if (quoted)
                    throw ErrorMessages.createException(SOURCE, "The quoted field of the record at line {0} is not closed.",
                            peekedLine);
                rawEnd = p;
                break;
            }
            char c = text.charAt(p++);
            char next = p < text.length() ? text.charAt(p) : 0;
            if (quoted) {
                if (chars.escape != null && c == chars.escape && (next == chars.quote || next == chars.escape)) {
                    f.append(next);
                    p++;
                } else if (c == chars.quote && next == chars.quote) {
                    f.append(c);
                    p++;
                } else if (c == chars.quote) {
                    quoted = false;
                } else {
                    if (c == '\n' || c == '\r' && next != '\n') ln++;
                    f.append(c);
                }
            } else if (c == chars.quote && f.length() == 0 && !wasQuoted) {
                quoted = wasQuoted = true;
            } else if (c == chars.delimiter) {
                fields.add(f.toString());
                f.setLength(0);
                wasQuoted = false;
            } else if (c == '\r' || c == '\n') {
                rawEnd = p - 1;
                if (c == '\r' && next == '\n') p++;
                ln++;
                break;
            } else {
                f.append(c);
            }
        }
        fields.add(f.toString());
        peeked = new Row(fields.toArray(new String[0]));
        peekedRaw = text.substring(start, rawEnd);
        peekedEnd = p;
        peekedNext = ln;
        return peeked;
    }

    void skipRecord() throws Exception {
        nextFields();
    }

    /** Null when the current record (a header) names the column, else the error to report. */
    Exception checkField(String columnName) {
        for (int i = 0; current != null && i < current.size(); i++)
            if (current.get(i).equalsIgnoreCase(columnName)) return null;
        return ErrorMessages.createException(SOURCE, "The column [{0}] does not exist.", columnName);
    }

    /** Adds a field to the record being written. */
    void writeField(String value) {
        if (hasPending) pending.append(chars.delimiter);
        pending.append(escape(value, chars));
        hasPending = true;
    }

    /** Ends the record being written with {@code value} (text already escaped, such as a row from escapeRow; null adds nothing) and appends it to the input. */
    void writeRecord(String value) throws Exception {
        if (value != null) {
            if (hasPending) pending.append(chars.delimiter);
            pending.append(value);
        }
        pending.append(chars.newline);
        String record = pending.toString();
        pending.setLength(0);
        hasPending = false;
        appendText(input, record);
    }

    /** The number of fields of a record: as set, or that of the current or else the next record. */
    int columnCount() throws Exception {
        if (columns < 0) {
            Row row = current != null ? current : peekRecord();
            return row == null ? 0 : row.size();
        }
        return columns;
    }

    void setColumnCount(int columnCount) {
        columns = columnCount;
    }

    Row currentRecord() {
        return current;
    }

    /** The current record's text as it stands in the input. */
    String currentRaw() {
        return currentRaw;
    }

    /** The line the current record starts on. */
    String currentLine() {
        return String.valueOf(currentStart);
    }

    static String escapeRecord(Value record, Charsets charset) {
        String text;
        try {
            text = record == null ? null : record.asString();
        } catch (Exception e) {
            text = null;
        }
        return escape(text, charset);
    }

    static String escapeRow(Row row, Charsets charset) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < row.size(); i++) {
            if (i > 0) sb.append(charset.delimiter);
            sb.append(escape(row.get(i), charset));
        }
        return sb.toString();
    }

    /** The field, quoted when it holds a special character or edge blanks. */
    static String escape(String value, Charsets cs) {
        if (value == null) return "";
        boolean quote = !value.isEmpty() && (value.charAt(0) == ' ' || value.charAt(value.length() - 1) == ' ');
        for (int i = 0; i < value.length() && !quote; i++) {
            char c = value.charAt(i);
            quote = c == cs.delimiter || c == cs.quote || c == '\r' || c == '\n' || cs.escape != null && c == cs.escape;
        }
        if (!quote) return value;
        StringBuilder sb = new StringBuilder().append(cs.quote);
        for (char c : value.toCharArray()) {
            if (c == cs.quote || cs.escape != null && c == cs.escape) sb.append(c);
            sb.append(c);
        }
        return sb.append(cs.quote).toString();
    }
}
