package ZenvoZo;

import java.math.BigInteger;

class RsaSecretKeyDecoder extends RsaKey {

	public RsaSecretKeyDecoder(RsaKeyData k, String pass) {
		try {

			if (k.a != null && k.a.length > 0)
				b = new BigInteger(1, k.a);
			if (k.b != null && k.b.length > 0)
				a = new BigInteger(1, k.b);
			if (k.h != null && k.h.length > 0)
				c = new BigInteger(1, k.h);

			if (k.c != null && k.c.length > 0)
				d = new BigInteger(1, k.c);
			if (k.d != null && k.d.length > 0)
				e = new BigInteger(1, k.d);
			if (k.g != null && k.g.length > 0)
				this.k = new BigInteger(1, k.g);

		} catch(java.lang.Exception pX) {
			throw new ChecksumException(280, "Error decoding key: password was incorrect.");
		}

		setPassphrase(pass);
	}

}
