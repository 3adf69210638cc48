/*
 * Wraps a SymmetricEngine and exposes its settings as plain getters and setters. Each setter that
 * can fail turns the engine's checked CryptoException2 into an unchecked CipherRuntimeException.
 * Mode and padding are held as integers, and string names map onto them case-insensitively in both
 * directions. The engine calls back into this object as a CipherHost, and forwardMessage and
 * forwardBlock pass those calls on to the optional listener.
 */
package ZenvoZo;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Symmetric cipher (encrypt/decrypt) that delegates its work to the underlying cipher engine.
 */
public class SymmetricCipher implements CipherHost {
	/**
	 * Mode codes run from 0 to 5 and then 7; no constant and no name maps to 6.
	 */
	public final static int MODE_CBC = 0;
	public final static int MODE_ECB = 1;
	public final static int MODE_OFB = 2;
	public final static int MODE_CFB = 3;
	public final static int MODE_CTS = 4;
	public final static int MODE_8OFB = 5;
	public final static int MODE_8CFB = 7;
	/**
	 * Padding codes run from 0 to 4 and match the names accepted by setPaddingName.
	 */
	public final static int PADDING_PKCS7 = 0;
	public final static int PADDING_ZEROS = 1;
	public final static int PADDING_NONE = 2;
	public final static int PADDING_ANSIX923 = 3;
	public final static int PADDING_ISO10126 = 4;
	/**
	 * Created once in the constructor and used by every property accessor.
	 */
	private SymmetricEngine engine = null;
	/**
	 * May stay null; forwarded messages and blocks are then dropped.
	 */
	private SymmetricCipherListener listener = null;

	public SymmetricCipher() {
		this(null);
	}

	public SymmetricCipher(SymmetricCipherListener listener) {
		this(listener, null);
	}

	/**
	 * The engine is given the owner when one is supplied, otherwise this object.
	 */
	public SymmetricCipher(SymmetricCipherListener listener, Object owner) {
		this.listener = listener;

		try {
			engine = new SymmetricEngine(this, (owner != null) ? owner
					: this);

			// initializing stays true while the defaults below are applied, so the engine can tell
			// these calls apart from later changes.
			engine.initializing = true;
			engine.setActive(false);
			engine.setMode(0); // default mode
			engine.setEncoding(""); // default
			engine.setKey(new byte[0]);
			engine.setIv(new byte[0]);
			engine.setSalt(new byte[0]);
			engine.setSaltText("");
			engine.setCipherName("");
			engine.setAuthenticated(false);
			engine.setPadding(0);
			engine.setSecure(false);
		} catch (CryptoException2 e) {
		}

		// The flag is cleared even when a default setter threw, because that exception is caught
		// and ignored above.
		engine.initializing = false;
	}

	/**
	 * Assigns the listener for receiving messages and blocks from the object.
	 */
	public void setListener(SymmetricCipherListener listener) {
		this.listener = listener;
	}

	public int getMode() {
		return engine.getMode();
	}

	/**
	 * Maps the engine's mode code back to its name; any code outside the table is thrown as a
	 * CipherRuntimeException.
	 */
	public String getModeName() {
		try {
			int mode = getMode();
			switch(mode)	{
				case 0: return "CBC";
				case 1: return "ECB";
				case 2: return "OFB";
				case 3: return "CFB";
				case 4: return "CTS";
				case 5: return "8OFB";
				case 7: return "8CFB";
				default: throw new CryptoException2("The Enum value '" + (mode) + "' is invalid.");
			}
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public void setMode(int value) {
		try {
			engine.setMode(value);
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	/**
	 * A null or unknown name throws; a matched name goes through setMode, so the engine still
	 * checks the code.
	 */
	public void setModeName(String value) {
		try {
			if ((value == null)) {
			throw new CryptoException2("The Enum string value can't be null.");
			} else if (value.equalsIgnoreCase("CBC")) {
				this.setMode(0); // CBC
			} else if (value.equalsIgnoreCase("ECB")) {
				this.setMode(1); // ECB
			} else if (value.equalsIgnoreCase("OFB")) {
				this.setMode(2); // OFB
			} else if (value.equalsIgnoreCase("CFB")) {
				this.setMode(3); // CFB
			} else if (value.equalsIgnoreCase("CTS")) {
				this.setMode(4); // CTS
			} else if (value.equalsIgnoreCase("8OFB")) {
				this.setMode(5); // 8OFB
			} else if (value.equalsIgnoreCase("8CFB")) {
				this.setMode(7); // 8CFB
			} else {
				throw new CryptoException2("The Enum string value '" + (value) + "' is invalid.");
			}
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public String getEncoding() {
		return engine.getEncoding();
	}

	public void setEncoding(String value) {
		try {
			engine.setEncoding(value);
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public byte[] getKey() {
		return engine.getKey();
	}

	public void setKey(byte[] value) {
		try {
			// Passes the engine a clone of the array, so later changes to the caller's array do
			// not reach it; null is passed on unchanged.
			engine.setKey((value != null) ? value.clone()
					: null);
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	/**
	 * Sets a range of the key value.
	 */
	public void setKeyRange(byte[] value, int start, int length) {
		try {
			// Only value[start .. start+length) is copied out and handed to the engine.
			engine.setKey(ByteUtil.copyRange(value, start, length));
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	/**
	 * Sets the key from text, using the engine's character encoding.
	 */
	public void setKeyFromText(String text) {
		try {
			// The text is turned into bytes with the engine's current charset, so the byte key
			// depends on the encoding set at that moment.
			engine.setKey(ByteUtil.encodeText(text,
					engine.getCharsetName()));
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public byte[] getIv() {
		return engine.getIv();
	}

	public void setIv(byte[] value) {
		try {
			engine.setIv((value != null) ? value.clone()
					: null);
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	/**
	 * Sets a range of the Iv value.
	 */
	public void setIvRange(byte[] value, int start, int length) {
		try {
			engine.setIv(ByteUtil.copyRange(value, start, length));
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	/**
	 * Sets the Iv from text, using the engine's character encoding.
	 */
	public void setIvFromText(String text) {
		try {
			engine.setIv(ByteUtil.encodeText(text,
					engine.getCharsetName()));
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public byte[] getSalt() {
		return engine.getSalt();
	}

	public void setSalt(byte[] value) {
		try {
			engine.setSalt((value != null) ? value.clone()
					: null);
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	/**
	 * Sets a range of the Salt value.
	 */
	public void setSaltRange(byte[] value, int start, int length) {
		try {
			engine.setSalt(ByteUtil.copyRange(value, start, length));
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	/**
	 * Sets the Salt from text, using the engine's character encoding.
	 */
	public void setSaltFromText(String text) {
		try {
			engine.setSalt(ByteUtil.encodeText(text,
					engine.getCharsetName()));
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	/**
	 * Sets the Salt property from the given text/string.
	 */
	public void setSaltText(String value) {
		try {
			engine.setSaltText(value);
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public String getEngineName() {
		return engine.getEngineName();
	}

	public void setCipherName(String value) {
		try {
			engine.setCipherName(value);
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public String getCipherName() {
		return engine.getCipherName();
	}

	/**
	 * Works like setModeName, mapping for example "pkcs7" to 0 and "none" to 2.
	 */
	public void setPaddingName(String value) {
		try {
			if ((value == null)) {
			throw new CryptoException2("The Enum string value can't be null.");
			} else if (value.equalsIgnoreCase("PKCS7")) {
				this.setPadding(0); // PKCS7
			} else if (value.equalsIgnoreCase("ZEROS")) {
				this.setPadding(1); // ZEROS
			} else if (value.equalsIgnoreCase("NONE")) {
				this.setPadding(2); // NONE
			} else if (value.equalsIgnoreCase("ANSIX923")) {
				this.setPadding(3); // ANSIX923
			} else if (value.equalsIgnoreCase("ISO10126")) {
				this.setPadding(4); // ISO10126
			} else {
				throw new CryptoException2("The Enum string value '" + (value) + "' is invalid.");
			}
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public byte[] getTag() {
		return engine.getTag();
	}

	public String transformText(String text) {
		try {
			return engine.transformText(text);
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public boolean isComplete() {
		return engine.isComplete();
	}

	public int getPadding() {
		return engine.getPadding();
	}

	/**
	 * The reverse of setPaddingName; codes other than 0 to 4 are thrown.
	 */
	public String getPaddingName() {
		try {
			int padding = getPadding();
			switch(padding)	{
				case 0: return "PKCS7";
				case 1: return "ZEROS";
				case 2: return "NONE";
				case 3: return "ANSIX923";
				case 4: return "ISO10126";
				default: throw new CryptoException2("The Enum value '" + (padding) + "' is invalid.");
			}
			
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public void setPadding(int value) {
		try {
			engine.setPadding(value);
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public boolean isAutoReset() {
		return engine.isAutoReset();
	}

	public void setSecure(boolean secure) {
		try {
			engine.setSecure(secure);
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public void setAuthenticated(boolean authenticated) {
		try {
			engine.setAuthenticated(authenticated);
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public void resetState() {
		try {
			engine.resetState();
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public void flushBlock() {
		try {
			engine.flushBlock();
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public void finish() {
		try {
			engine.finish();
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public void wrapInputStream(InputStream source) {
		try {
			engine.wrapInputStream(source);
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public void wrapOutputStream(OutputStream destination) {
		try {
			engine.wrapOutputStream(destination);
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	public void dispose() {
		try {
			// Checks for null engine, so dispose does nothing if the engine was never created.
			if (engine != null)
				engine.dispose();
		} catch (CryptoException2 e) {
			throw new CipherRuntimeException(e);
		}
	}

	/**
	 * Called by the engine through CipherHost to report a message at a given level.
	 */
	public void forwardMessage(int level, String message) {
		if (listener != null)
			listener.onMessage(level, message);
	}

	/**
	 * Reports that a block of size bytes was processed at the given stream offset.
	 */
	public void forwardBlock(long offset, int size) {
		if (listener != null)
			listener.onBlock(offset, size);
	}

}
