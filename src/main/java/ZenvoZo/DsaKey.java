package ZenvoZo;

import java.math.BigInteger;

/** A DSA key: x {@code a}, p {@code b}, q {@code c}, g {@code d}, y {@code e}. */
class DsaKey extends KeyModel {
    BigInteger a, b, c, d, e;

    DsaKey() { h = 2; }
}
