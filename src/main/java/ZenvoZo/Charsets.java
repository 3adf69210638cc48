package ZenvoZo;

/** The special characters of delimited text: field delimiter, quote, escape (or null) and record separator. */
public final class Charsets {
    public static final Charsets DEFAULT = new Charsets(',', '"', '\\', "\r\n");

    final char delimiter;
    final char quote;
    final Character escape;
    final String newline;

    public Charsets(char delimiter, char quote, Character escape, String newline) {
        this.delimiter = delimiter;
        this.quote = quote;
        this.escape = escape;
        this.newline = newline;
    }
}
