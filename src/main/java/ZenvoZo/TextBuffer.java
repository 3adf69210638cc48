/*
 * Wraps a StringBuilder as a reusable text buffer, with byte conversion through ISO-8859-1 and a
 * few string queries.
 */
package ZenvoZo;

import java.nio.charset.StandardCharsets;

/** A text buffer. */
public class TextBuffer {
    private final StringBuilder text = new StringBuilder();

    public void clear() {
        text.setLength(0);
    }

    public TextBuffer append(String s) {
        text.append(s);
        return this;
    }

    public String getText() {
        return text.toString();
    }


	TextBuffer append(int i) {
		text.append(i);
		return this;
	}


    /**
     * ISO-8859-1 maps each byte to one char of the same value, so set(bytes) followed by getBytes
     * gives back the same bytes.
     */
    void set(byte[] value) { text.setLength(0); text.append(new String(value, StandardCharsets.ISO_8859_1)); }
    void set(String value) { text.setLength(0); text.append(value); }
    int length() { return text.length(); }
    byte[] getBytes() { return text.toString().getBytes(StandardCharsets.ISO_8859_1); }
    /**
     * Trims a copy of the text and then replaces the buffer contents with it.
     */
    void trim() { set(text.toString().trim()); }
    boolean startsWith(String prefix) { return text.indexOf(prefix) == 0; }
    int indexOf(String value) { return text.indexOf(value); }
}
