package ZenvoZo;

/** The channel-binding input of an authentication: the server's certificate (DER). */
class Attribute {
    private final byte[] value;

    Attribute(byte[] value) {
        this.value = value;
    }

    byte[] getValue() {
        return value;
    }
}
