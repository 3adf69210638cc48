/*
 * Models a one-pass signature packet with tag 4: a version, a signature type, two algorithm ids, a
 * key id and a nested flag. Getters call ensureLoaded before returning a field, and setters call
 * markModified only when the value changes. writeBody and readBody use the same field order:
 * version, signature type, hash algorithm, public-key algorithm, key id, then one byte in which 0
 * means nested.
 */
package ZenvoZo;

public class OnePassSignaturePacket extends PgpPacket {
    private int version;
    private int signatureType;
    private int publicKeyAlgorithm;
    private int hashAlgorithm;
    private ByteBuffer keyId = new ByteBuffer();
    private boolean nested;

    /**
     * The default version is 3, the only version readBody accepts, and a new packet starts out not
     * nested.
     */
    public OnePassSignaturePacket() {
        setTag(4);
        version = 3;
        signatureType = 0;
        publicKeyAlgorithm = 1;
        hashAlgorithm = 2;
        nested = false;
    }


    public int getVersion() {
        ensureLoaded();
        return version;
    }

    public int getSignatureType() {
        ensureLoaded();
        return signatureType;
    }

    public void setSignatureType(int value) {
        if (signatureType != value) {
            signatureType = value;
            markModified();
        }
    }

    public int getPublicKeyAlgorithm() {
        ensureLoaded();
        return publicKeyAlgorithm;
    }

    public void setPublicKeyAlgorithm(int value) {
        if (publicKeyAlgorithm != value) {
            publicKeyAlgorithm = value;
            markModified();
        }
    }

    public int getHashAlgorithm() {
        ensureLoaded();
        return hashAlgorithm;
    }

    public void setHashAlgorithm(int value) {
        if (hashAlgorithm != value) {
            hashAlgorithm = value;
            markModified();
        }
    }

    public byte[] getKeyId() {
        ensureLoaded();
        return keyId.toArray();
    }

    /**
     * Copies the key id from value starting at pOffset, and skips markModified when the buffer
     * already matches those bytes.
     */
    public void setKeyId(byte[] value, int pOffset) {
        if (!keyId.contentEquals(value, pOffset)) {
            keyId.set(value, pOffset);
            markModified();
        }
    }

    public boolean isNested() {
        ensureLoaded();
        return nested;
    }

    public void setNested(boolean value) {
        if (nested != value) {
            nested = value;
            markModified();
        }
    }

    @Override
    protected void writeBody(ByteBuffer paramOutputStream) throws CryptoException2 {
        writeInt(paramOutputStream, version, 1);
        writeInt(paramOutputStream, signatureType, 1);
        writeInt(paramOutputStream, hashAlgorithm, 1);
        writeInt(paramOutputStream, publicKeyAlgorithm, 1);

        // An empty key id is refused here, after the four one-byte fields have already been
        // written to the output.
        if (keyId.length() <= 0)
            throw new CryptoException2(114, ByteFormatter.getErrorText(114));
        // Writes as many bytes as the buffer holds, while readBody always reads exactly 8.
        writeBytes(paramOutputStream, keyId.toArray(), keyId.length());
        // a nested packet is written as 0
        writeInt(paramOutputStream, nested ? 0 : 1, 1);
    }

    @Override
    protected void readBody() throws CryptoException2 {
        version = readInt(1);

        // Any version other than 3 throws before the rest of the body is read.
        if (version != 3)
            throw new CryptoException2(108, "Unsupport version of One-Pass Signature Packet.");

        signatureType = readInt(1);
        hashAlgorithm = readInt(1);
        publicKeyAlgorithm = readInt(1);

        // Cleared first so that the key id holds only the bytes read here.
        keyId.clear();
        readBytes(keyId, 8);

        // Mirrors writeBody: a 0 byte means nested, and any other value means not nested.
        nested = readInt(1) == 0;
    }

    @Override
    public String toString() {
        // super.toString is called only for its effect on description, which the lines below
        // extend; its return value is discarded.
        super.toString();
        description.append("\r\n\tVersion: ");
        description.append(getVersion());
        description.append("\r\n\tSignature Type: ");
        description.append(getSignatureType());
        description.append(", ");
        description.append(ByteFormatter.signatureTypeName(getSignatureType()));
        description.append("\r\n\tHash Algorithm: ");
        description.append(ByteFormatter.hashAlgorithmName(getHashAlgorithm()));
        description.append("\r\n\tPublic-key Algorithm: ");
        description.append(ByteFormatter.publicKeyAlgorithmName(getPublicKeyAlgorithm()));
        description.append("\r\n\tKeyId: ");
        ByteFormatter.appendHex(getKeyId(), 8, description);
        description.append("\r\n\tNested: ");
        description.append(isNested() ? "True" : "False");
        return description.getText();
    }
}
