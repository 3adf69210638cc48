package ZenvoZo;

import java.util.Hashtable;

/** A key of any algorithm {@code a} (1 RSA, 2 DSA, 3 ECDSA, 4 EdDSA) with its parts and extra JWK members {@code f}. */
class KeyRecord {
    int a;
    RsaKeyData b;
    DsaKeyData c;
    EcKeyData d, e;
    Hashtable f;

    /**
     * clear() creates every part, so none of them is null right after construction or clearing.
     */
    KeyRecord() { clear(); }

    /** Clears the key. */
    void clear() { a = 0; b = new RsaKeyData(); c = new DsaKeyData(); d = new EcKeyData(); e = new EcKeyData(); f = new Hashtable(); }
}
