package ZenvoZo;

/** The buffer of an NTLM message: empty for writing, or over a received message for reading. */
class NtlmByteBuffer extends BinaryBuffer {
    NtlmByteBuffer() {
        super(new byte[64]);
        size = 0;
    }

    NtlmByteBuffer(byte[] message) {
        super(message.clone());
    }

    byte[] toBytes() {
        return toByteArray();
    }
}
