package ZenvoZo;

import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;
import javax.crypto.AEADBadTagException;
import javax.crypto.spec.SecretKeySpec;

/** An authenticated cipher on the JDK's: encrypting appends the tag, decrypting checks it. */
class AeadCipher extends Cipher {
	private final javax.crypto.Cipher cipher;

	AeadCipher(String transformation, byte[] key, AlgorithmParameterSpec params, byte[] aad, boolean encrypt) {
		try {
			cipher = javax.crypto.Cipher.getInstance(transformation);
			// The key's algorithm is the transformation up to its first '/': "AES/GCM/NoPadding"
			// gives "AES". A transformation without '/' cannot be split this way.
			cipher.init(encrypt ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE,
					new SecretKeySpec(key, transformation.substring(0, transformation.indexOf('/'))), params);
			// AAD has to go in before any data is processed. A null or empty aad adds none.
			if (aad != null && aad.length > 0) cipher.updateAAD(aad);
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e, 101, CryptoException2.messageOf(e));
		}
	}

	byte[] process(byte[] in, int off, int len) {
		byte[] r = cipher.update(in, off, len);
		// The JDK returns null when no output is ready yet. Callers always get an array.
		return r == null ? new byte[0] : r;
	}

	byte[] finish() {
		try {
			return cipher.doFinal();
		} catch (AEADBadTagException e) {
			throw new CryptoException(107, "The authentication tag does not match.");
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e, 104, CryptoException2.messageOf(e));
		}
	}
}
