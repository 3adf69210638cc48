package ZenvoZo;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/** Hex encoding of bytes. */
public class HexCodec {
    /** The data as hex digits (ASCII bytes), upper case when upperCase is set. */
    public static byte[] encode(byte[] data, boolean upperCase) {
        HexFormat f = upperCase ? HexFormat.of().withUpperCase() : HexFormat.of();
        return f.formatHex(data).getBytes(StandardCharsets.US_ASCII);
    }
}
