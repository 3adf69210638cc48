package ZenvoZo;

/** Byte and text helpers. */
public final class ByteSlices {
    private ByteSlices() {
    }

    /** True for an RFC 2047 encoded word ("=?charset?B|Q?text?="). */
    public static boolean isEncoded(String s) {
        return s != null && s.length() > 4 && s.startsWith("=?") && s.endsWith("?=");
    }
}
