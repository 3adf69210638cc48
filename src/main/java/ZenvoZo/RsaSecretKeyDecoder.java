/*
 * Builds an RSA key from raw byte fields. Each non-empty field becomes a BigInteger, and null or
 * empty fields are left unset. Any conversion failure becomes ChecksumException 280, so
 * setPassword runs only after every field succeeds.
 */
package ZenvoZo;

import java.math.BigInteger;

class RsaSecretKeyDecoder extends RsaKey {

	public RsaSecretKeyDecoder(RsaKeyData k, String pass) {
		try {

			if (k.publicExponent != null && k.publicExponent.length > 0)
				publicExponentE = new BigInteger(1, k.publicExponent);
			if (k.modulus != null && k.modulus.length > 0)
				modulusN = new BigInteger(1, k.modulus);
			if (k.privateExponent != null && k.privateExponent.length > 0)
				privateExponentD = new BigInteger(1, k.privateExponent);

			if (k.primeP != null && k.primeP.length > 0)
				primeP = new BigInteger(1, k.primeP);
			if (k.primeQ != null && k.primeQ.length > 0)
				primeQ = new BigInteger(1, k.primeQ);
			if (k.coefficient != null && k.coefficient.length > 0)
				coefficientU = new BigInteger(1, k.coefficient);

		} catch(java.lang.Exception pX) {
			throw new ChecksumException(280, "Error decoding key: password was incorrect.");
		}

		setPassword(pass);
	}

}
