package ZenvoZo;

/** A running checksum over bytes. */
public interface Checksum {
    void update(byte[] value, int offset, int length);

    long getValue();

    /** The checksum as 4 bytes, big-endian. */
    byte[] getBytes();
}
