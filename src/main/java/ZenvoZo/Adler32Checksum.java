/*
 * Computes an Adler-32 checksum incrementally: update folds bytes into two running sums kept
 * modulo 65521, getValue packs them into one value, and getBytes returns that value as four
 * big-endian bytes.
 */
package ZenvoZo;

public class Adler32Checksum implements Checksum {

    int modulus = 65521;
    int sum1 = 1;
    int sum2 = 0;

    @Override
    public void update(byte[] value, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            // Masking with 0xFF reads each byte as unsigned (0 to 255), so negative Java bytes add
            // correctly.
            sum1 = (sum1 + (value[i] & 0xFF)) % modulus;
            sum2 = (sum2 + sum1) % modulus;
        }
    }

    @Override
    public long getValue() {
        return ((long) sum2 << 16) + sum1;
    }

    @Override
    public byte[] getBytes() {
        long checksum = getValue();
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) ((checksum >> (24 - i * 8)) & 0xFF);
        }
        return bytes;
    }

}
