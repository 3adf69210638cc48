package ZenvoZo;

/** Byte array search. */
final class ArrayUtil {
    private ArrayUtil() {
    }

    /** Position of the first occurrence of needle in haystack, or -1. */
    static int indexOf(byte[] haystack, byte[] needle) {
        return indexOf(haystack, haystack.length, needle);
    }

    /** The same within the first length bytes of haystack. */
    static int indexOf(byte[] haystack, int length, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= length; i++) {
            for (int j = 0; j < needle.length; j++)
                if (haystack[i + j] != needle[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    static boolean startsWith(byte[] data, byte[] prefix) {
        return data.length >= prefix.length && indexOf(java.util.Arrays.copyOf(data, prefix.length), prefix) == 0;
    }
}
