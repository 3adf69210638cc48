package ZenvoZo;

import java.math.BigInteger;

/** An RSA key: n {@code a}, e {@code b}, d {@code c}, p {@code d}, q {@code e}, dP {@code i}, dQ {@code j}, qInv {@code k}. */
class RsaKey extends KeyModel {
    BigInteger a, b, c, d, e, i, j, k;

    RsaKey() { h = 1; }
}
