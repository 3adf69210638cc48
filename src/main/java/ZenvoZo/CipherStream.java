package ZenvoZo;

import javax.crypto.Cipher;

/** One direction of a block cipher with its key and IV. */
class CipherStream {
    private final Cipher cipher;
    private final int padding;
    private final boolean encrypt;

    CipherStream(Cipher cipher, int padding, boolean encrypt) { this.cipher = cipher; this.padding = padding; this.encrypt = encrypt; }

    /** Runs the whole transform; padding 2 always pads, 1 pads only a partial block and strips PKCS#5 padding on decryption. */
    byte[] transform(byte[] data, int off, int len) throws Exception {
        int block = cipher.getBlockSize();
        boolean cbc = cipher.getAlgorithm().contains("CBC");
        if (encrypt && cbc && (padding == 2 || padding == 1 && len % block != 0)) {
            // pad is always 1 to block. With block 16: len 20 gives pad 12, and len 32 under
            // padding 2 gives a full extra block of 16.
            int pad = block - len % block;
            // Bytes past the end of the input come out as zeros; the fill then sets them to the
            // pad value.
            byte[] padded = java.util.Arrays.copyOfRange(data, off, off + len + pad);
            java.util.Arrays.fill(padded, len, padded.length, (byte) pad);
            return cipher.doFinal(padded);
        }
        byte[] out = cipher.doFinal(data, off, len);
        // Stripping applies under padding 1 and 2 alike. Every pad byte must equal the pad count.
        if (!encrypt && cbc && padding > 0) {
            // Empty output gives 0, which is rejected as bad padding.
            int pad = out.length == 0 ? 0 : out[out.length - 1] & 0xFF;
            if (pad < 1 || pad > block) throw new javax.crypto.BadPaddingException("Bad padding.");
            for (int i = out.length - pad; i < out.length; i++) if ((out[i] & 0xFF) != pad) throw new javax.crypto.BadPaddingException("Bad padding.");
            out = java.util.Arrays.copyOf(out, out.length - pad);
        }
        return out;
    }
}
