package ZenvoZo;

import java.math.BigInteger;

/**
 * This <code>DsaKeyDecoder</code> class decodes a 
 * DSA key.
 *
 */
class DsaKeyDecoder extends AbstractKey {

	/**
	 * This constructor initializes a DSA key from an array
	 * of bytes.
	 * 
	 * @param key An array of bytes containing the key.
	 * @param password The password to use.
	 */
	DsaKeyDecoder(byte[] key, String password) {
		try {
			OutputBuffer input = new OutputBuffer(key);
			OutputBuffer params = input;
			try {
				input.readTag();
				input.readLength();
			} catch (Exception e) {
				throw new ChecksumException(280,"Error decoding key: password was incorrect.");
			}
			byte[] data = input.readBytes();
			if ((input.getTag() & 16) == 16) {
				// parameters are nested in a wrapping structure
				OutputBuffer wrapper = new OutputBuffer(data);
				wrapper.skip();
				params = new OutputBuffer(wrapper.readBytes());
				data = params.readBytes();
			}
			if ((params.getTag() & 2) != 2) {
				throw new ChecksumException(280,"Unknown ASN.1 format for DSA key.");
			}
			p = new BigInteger(1, data);
			q = new BigInteger(1, params.readBytes());
			g = new BigInteger(1, params.readBytes());
			byte[] keyData = input.readBytes();
			if ((input.getTag() & 4) == 4) {
				// key values are nested in an inner structure
				input = new OutputBuffer(keyData);
				keyData = input.readBytes();
			}
			if ((input.getTag() & 2) != 2) {
				throw new ChecksumException(280,"Unknown ASN.1 format for DSA key.");
			}
			boolean hasPublic = input.hasMore();
			if (hasPublic) {
				y = new BigInteger(1, keyData);
				keyData = input.readBytes();
				if ((input.getTag() & 2) != 2) {
					throw new ChecksumException(280,"Unknown ASN.1 format for DSA key.");
				}
			}
			x = new BigInteger(1, keyData);
		} catch (Exception e) {
			throw new ChecksumException(280,"Error decoding key: password was incorrect.");
		}
		super.initPassword(password);
	}

}
