package ZenvoZo;

import java.nio.charset.StandardCharsets;

/** A growable text held as ISO-8859-1 bytes. */
class TextBuffer {
    private StringBuilder text = new StringBuilder();

    void set(byte[] value) { text.setLength(0); text.append(new String(value, StandardCharsets.ISO_8859_1)); }
    void set(String value) { text.setLength(0); text.append(value); }
    void append(String value) { text.append(value); }
    void clear() { text.setLength(0); }
    int length() { return text.length(); }
    String getText() { return text.toString(); }
    byte[] getBytes() { return text.toString().getBytes(StandardCharsets.ISO_8859_1); }
    void trim() { set(text.toString().trim()); }
    boolean startsWith(String prefix) { return text.indexOf(prefix) == 0; }
    int indexOf(String value) { return text.indexOf(value); }
}
