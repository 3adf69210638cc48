package ZenvoZo;

/** A GSS-API channel bindings structure with no addresses, flattened little-endian for its MD5 in NTLM. */
class ChannelBindingsStruct {
    byte[] applicationData = new byte[0];

    byte[] encode() {
        NtlmByteBuffer b = new NtlmByteBuffer();
        b.writeLong(0L); // initiator address type and length
        b.writeLong(0L); // acceptor address type and length
        b.writeInt(applicationData.length);
        b.writeBytes(applicationData);
        return b.toByteArray();
    }
}
