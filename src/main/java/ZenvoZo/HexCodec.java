package ZenvoZo;

import java.nio.charset.StandardCharsets;

/** Hex encoding. */
public final class HexCodec {
    private HexCodec() {
    }

    /** The hex digits of data as ASCII bytes, upper or lower case. */
    public static byte[] encode(byte[] data, boolean upperCase) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data)
            sb.append(String.format(upperCase ? "%02X" : "%02x", b & 255));
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
