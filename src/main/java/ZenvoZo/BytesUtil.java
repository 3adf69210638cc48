/*
 * Decodes bytes with the Java charset chosen for a MySQL character set id.
 */
package ZenvoZo;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Text of a MySQL character set id. */
final class BytesUtil {
    private BytesUtil() {
    }

    static Charset charsetOf(int charsetId) {
        // Ids 8, 47 and 48 select windows-1252, 63 selects ISO-8859-1, and any other id selects
        // UTF-8.
        return charsetId == 8 || charsetId == 47 || charsetId == 48 ? Charset.forName("windows-1252")
                : charsetId == 63 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
    }

    static String decode(byte[] bytes, int charsetId) {
        return new String(bytes, charsetOf(charsetId));
    }
}
