/*
 * Converts between the encoded and decoded byte arrays: callers set one side, call decode or
 * encode, then read the other side. Format 1 uses Base64, and any other format just copies the
 * bytes.
 */
package ZenvoZo;

import java.util.Base64;

/** Encodes and decodes content; format 1 is Base64 (MIME line-wrapped if set), any other leaves it as is. */
public class ContentCodec {
    public int format;
    private boolean wrapLines = true;
    private byte[] encoded = new byte[0];
    private byte[] decoded = new byte[0];

    public ContentCodec(Object listener, Object lock) {
    }

    public void setWrapLines(boolean v) {
        wrapLines = v;
    }

    public void setEncoded(byte[] v) {
        encoded = v;
    }

    public byte[] getEncoded() {
        return encoded;
    }

    public void setDecoded(byte[] v) {
        decoded = v;
    }

    public byte[] getDecoded() {
        return decoded;
    }

    public void decode() {
        decoded = format == 1 ? Base64.getMimeDecoder().decode(encoded) : encoded.clone();
    }

    public void encode() {
        // With wrapLines on (the default), the MIME encoder breaks the output into lines of 76
        // characters joined by CRLF, and the MIME decoder skips such line breaks.
        encoded = format != 1 ? decoded.clone()
                : (wrapLines ? Base64.getMimeEncoder() : Base64.getEncoder()).encode(decoded);
    }
}
