package ZenvoZo;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/** Encodes bytes as Base64 text in CRLF-ended lines. */
class OpenSshWriter {
    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    /**
     * Lines are 64 characters unless setLineLength changes it.
     */
    private int lineLength = 64;
    private byte[] output = new byte[0];

    OpenSshWriter(Object listener, Object owner) { }

    void write(byte[] data, int off, int len) { input.write(data, off, len); }
    /** Selects the format (1 = Base64). */
    void setFormat(int format) { }
    void setLineLength(int length) { lineLength = length; }

    /**
     * This encodes everything written so far; the output is replaced, not appended to.
     */
    void encode() {
        String body = Base64.getEncoder().encodeToString(input.toByteArray());
        StringBuilder s = new StringBuilder();
        // Every line ends in CRLF, the last one too; empty input gives empty output.
        for (int i = 0; i < body.length(); i += lineLength) s.append(body, i, Math.min(body.length(), i + lineLength)).append("\r\n");
        output = ByteUtil.latin1Bytes(s.toString());
    }

    byte[] getOutput() { return output; }
}
