package ZenvoZo;

/** An NTLM AV_PAIR: a 16-bit type (0 ends the list), a 16-bit length and the value. */
class AvPair {
    int type;
    byte[] value;

    /** The end-of-list pair. */
    AvPair() {
        this(0, new byte[0]);
    }

    AvPair(int type, byte[] value) {
        this.type = type;
        this.value = value;
    }

    AvPair(NtlmByteBuffer in) {
        type = in.readShort() & 0xFFFF;
        value = in.readBytes(in.readShort() & 0xFFFF);
    }

    byte[] encode() {
        NtlmByteBuffer b = new NtlmByteBuffer();
        b.writeShort(type);
        b.writeShort(value.length);
        b.writeBytes(value);
        return b.toByteArray();
    }
}
