/*
 * Accumulates body chunks in an in-memory byte stream and decodes them on demand. getString always
 * uses UTF-8, while getDecodedString uses the charset last set, which starts as UTF-8.
 */
package ZenvoZo;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/** Collects a response body; read back as bytes, as UTF-8 text, or as text in a given charset. */
public class ResponseBuffer {
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private String charset = "UTF-8";

    public void clear() {
        data.reset();
    }

    /**
     * msgId is ignored; chunks are appended in call order, and only the first length bytes of
     * content are kept.
     */
    public void write(byte[] content, int length, int msgId) throws ConnectionException {
        data.write(content, 0, length);
    }

    public byte[] toByteArray() {
        return data.toByteArray();
    }

    public String getString() {
        return new String(data.toByteArray(), StandardCharsets.UTF_8);
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getDecodedString() throws ConnectionException {
        try {
            return data.toString(charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name comes out as a ConnectionException rather than the checked
            // encoding exception.
            throw new ConnectionException("HTTP", "Unknown charset: " + charset, e);
        }
    }
}
