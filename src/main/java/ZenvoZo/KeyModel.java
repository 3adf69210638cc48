package ZenvoZo;

/** A key read or built by the key toolkit; {@code algorithm} is 1 RSA, 2 DSA, 3 EC, 4 EdDSA. */
abstract class KeyModel {
    int algorithm;
    /**
     * An empty passphrase means none; setPassword stores null as empty, never as null.
     */
    String passphrase = "";

    /** Sets the passphrase the key is protected with. */
    void setPassword(String pass) { passphrase = pass == null ? "" : pass; }
}
