/*
 * Wraps a stream and turns each LF not preceded by CR into CRLF. prev holds the last byte
 * returned, and lfPending holds a deferred LF between calls. The bulk read is built on the
 * single-byte read, so both keep the same state.
 */
package ZenvoZo;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Turns every bare LF of the stream into CRLF (ASCII transfers). */
public class LineEndingInputStream extends FilterInputStream {
    private int prev = -1;
    private boolean lfPending;

    public LineEndingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        // A rewritten LF comes out as CR first and as LF on the next call.
        if (lfPending) {
            lfPending = false;
            return prev = '\n';
        }
        int c = in.read();
        if (c == '\n' && prev != '\r') {
            lfPending = true;
            c = '\r';
        }
        return prev = c;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = 0;
        while (n < len) {
            // Once a byte is read, the loop stops rather than block on an empty source, but it
            // never stops while an LF is pending.
            if (n > 0 && !lfPending && in.available() == 0)
                break;
            int c = read();
            if (c < 0)
                break;
            b[off + n++] = (byte) c;
        }
        // -1 is returned only when nothing was read for a non-zero len; len 0 gives 0.
        return n == 0 && len > 0 ? -1 : n;
    }
}
