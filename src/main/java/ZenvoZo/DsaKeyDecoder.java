package ZenvoZo;

import java.math.BigInteger;

/**
 * This <code>DsaKeyDecoder</code> class decodes a 
 * DSA key.
 *
 */
class DsaKeyDecoder extends DsaKey {

	/**
	 * This constructor initializes a DSA key from an array
	 * of bytes.
	 * 
	 * @param key An array of bytes containing the key.
	 * @param password The password to use.
	 */
	DsaKeyDecoder(byte[] key, String password) {
		try {
			BerNode input = new BerNode(key);
			BerNode params = input;
			try {
				// A tag that cannot be read gets the same incorrect-password message as every
				// later decoding failure.
				input.readTag();
			} catch (Exception e) {
				throw new ChecksumException(280,"Error decoding key: password was incorrect.");
			}
			byte[] data = input.readValue();
			// A single zero byte under tag number 2 (INTEGER) is a version field, so the next
			// value is read in its place.
			if (data.length == 1 && data[0] == 0 && (input.getTagByte() & 0x1F) == 2) data = input.readValue(); // version
			// Tag bit 16 set means a SEQUENCE came where the INTEGER p was expected.
			if ((input.getTagByte() & 16) == 16) {
				// parameters are nested in a wrapping structure
				BerNode wrapper = new BerNode(data);
				wrapper.readValue();
				params = new BerNode(wrapper.readValue());
				data = params.readValue();
			}
			if ((params.getTagByte() & 2) != 2) {
				throw new ChecksumException(280,"Unknown ASN.1 format for DSA key.");
			}
			p = new BigInteger(1, data);
			q = new BigInteger(1, params.readValue());
			g = new BigInteger(1, params.readValue());
			byte[] keyData = input.readValue();
			// Tag bit 4 marks an OCTET STRING wrapping the key INTEGERs.
			if ((input.getTagByte() & 4) == 4) {
				// key values are nested in an inner structure
				input = new BerNode(keyData);
				keyData = input.readValue();
			}
			if ((input.getTagByte() & 2) != 2) {
				throw new ChecksumException(280,"Unknown ASN.1 format for DSA key.");
			}
			// If another value follows, the one just read is the public y and the next is x;
			// otherwise it is x alone.
			boolean hasPublic = input.hasRemaining();
			if (hasPublic) {
				y = new BigInteger(1, keyData);
				keyData = input.readValue();
				if ((input.getTagByte() & 2) != 2) {
					throw new ChecksumException(280,"Unknown ASN.1 format for DSA key.");
				}
			}
			x = new BigInteger(1, keyData);
			if (!hasPublic) y = g.modPow(x, p); // PKCS#8 holds no public value: y = g^x mod p
		} catch (Exception e) {
			throw new ChecksumException(280,"Error decoding key: password was incorrect.");
		}
		// The password is set only once decoding has succeeded.
		super.setPassword(password);
	}

}
