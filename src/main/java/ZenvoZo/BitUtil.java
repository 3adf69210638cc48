package ZenvoZo;

/** Bit helpers. */
public class BitUtil {
    /** The low 16 bits of v in reverse order. */
    public static int reverse(int v) {
        return Integer.reverse(v) >>> 16;
    }
}
