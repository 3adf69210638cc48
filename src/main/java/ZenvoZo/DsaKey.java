package ZenvoZo;

import java.math.BigInteger;

/** A DSA key: the private x, the parameters p, q, g and the public y. */
class DsaKey extends KeyModel {
    BigInteger x, p, q, g, y;

    /**
     * Algorithm 2 marks DSA, as 3 marks EC in EcKey.
     */
    DsaKey() { algorithm = 2; }
}
