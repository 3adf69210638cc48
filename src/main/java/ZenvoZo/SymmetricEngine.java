package ZenvoZo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.HexFormat;

/**
 * The engine behind SymmetricCipher: AES or 3DES in a mode and padding, or AES-GCM when authenticated. "Secure"
 * encrypts, otherwise it decrypts. Text is read and written in the encoding (Base64 by default, or hex); streams
 * move from the wrapped input to the wrapped output.
 */
class SymmetricEngine {
	/** True while the owner sets the defaults: a change then does not reset the message. */
	boolean initializing;
	private final CipherHost host;
	private int mode, padding;
	private String encoding = "", cipherName = "";
	private byte[] key = new byte[0], iv = new byte[0], salt = new byte[0], tag = new byte[0];
	private boolean authenticated, active, secure, complete;
	private BlockCipherBase blockCipher;
	private Cipher aead;
	private InputStream source;
	private OutputStream target;
	private long offset;

	SymmetricEngine(CipherHost host, Object owner) {
		this.host = host;
	}

	private void changed() {
		// While initializing, setters change fields without dropping a started message.
		if (!initializing) resetState();
	}

	int getMode() {
		return mode;
	}

	void setMode(int value) {
		// Accepts 0 to 7 except 6; any other value throws before the field changes.
		if (value < 0 || value > 7 || value == 6) throw new CryptoException2(2, "The Enum value '" + value + "' is invalid.");
		mode = value;
		changed();
	}

	int getPadding() {
		return padding;
	}

	void setPadding(int value) {
		if (value < 0 || value > 4) throw new CryptoException2(2, "The Enum value '" + value + "' is invalid.");
		padding = value;
		changed();
	}

	String getEncoding() {
		return encoding;
	}

	void setEncoding(String value) {
		// An empty encoding means Base64.
		if (!value.isEmpty() && !value.equalsIgnoreCase("base64") && !value.equalsIgnoreCase("hex"))
			throw new CryptoException2(3, "Unknown encoding '" + value + "'.");
		encoding = value;
	}

	String getCharsetName() {
		return "UTF-8";
	}

	byte[] getKey() {
		return key.clone();
	}

	void setKey(byte[] value) {
		// The array is kept, not copied, so dispose() zero-fills the caller's array too.
		key = value == null ? new byte[0] : value;
		changed();
	}

	byte[] getIv() {
		return iv.clone();
	}

	void setIv(byte[] value) {
		iv = value == null ? new byte[0] : value;
		changed();
	}

	byte[] getSalt() {
		return salt.clone();
	}

	void setSalt(byte[] value) {
		// Salt and encoding changes do not reset the message.
		salt = value == null ? new byte[0] : value;
	}

	void setSaltText(String value) {
		setSalt(ByteUtil.encodeText(value, getCharsetName()));
	}

	String getCipherName() {
		return cipherName;
	}

	void setCipherName(String value) {
		cipherName = value;
		// Called for its check. An unsupported name throws here, after the field is set and before
		// the reset.
		getEngineName();
		changed();
	}

	/** The block cipher that the cipher name selects: AES (the default) or 3DES. */
	String getEngineName() {
		// "AES-256" gives AES, "Triple-DES" gives 3DES, and "Rijndael" gives AES.
		String n = cipherName.toLowerCase().replace("-", "");
		if (n.isEmpty() || n.startsWith("aes") || n.equals("rijndael")) return "AES";
		if (n.equals("3des") || n.equals("tripledes") || n.equals("desede") || n.equals("desede3")) return "3DES";
		throw new CryptoException2(100, "Unsupported cipher '" + cipherName + "'.");
	}

	void setAuthenticated(boolean value) {
		authenticated = value;
		changed();
	}

	/** Starts (true) or drops (false) a message. */
	void setActive(boolean value) {
		if (value) start();
		else resetState();
	}

	void setSecure(boolean value) {
		secure = value;
		changed();
	}

	byte[] getTag() {
		return tag.clone();
	}

	boolean isComplete() {
		return complete;
	}

	/** The engine starts a new message after each finish. */
	boolean isAutoReset() {
		return true;
	}

	void resetState() {
		active = complete = false;
		blockCipher = null;
		aead = null;
		offset = 0;
	}

	private void start() {
		// update and end both call this, so only the first call of a message builds the cipher.
		if (active) return;
		String name = getEngineName();
		if (authenticated) {
			if (!name.equals("AES")) throw new CryptoException2(100, "Authenticated encryption needs AES.");
			AesGcmCipher spec = new AesGcmCipher();
			spec.setKey(key);
			spec.setIv(iv);
			spec.encrypting = secure;
			aead = spec.getCipher();
		} else {
			// The block size is 16 for AES and 8 for 3DES. Every mode but ECB needs an IV of
			// exactly that size.
			int bs = name.equals("AES") ? 16 : 8, op = secure ? BlockCipherBase.ENCRYPT : BlockCipherBase.DECRYPT;
			if (mode != SymmetricCipher.MODE_ECB && iv.length != bs) throw new CryptoException2(103, "The IV must be " + bs + " bytes.");
			blockCipher = bs == 16 ? new CipherBlockProcessor(key, iv, op, padding, mode) : new TripleDesEngine(key, iv, op, padding, mode);
		}
		active = true;
		complete = false;
		// Cleared for each message; set only when encrypting with GCM.
		tag = new byte[0];
		host.forwardMessage(2, (secure ? "Encrypting" : "Decrypting") + " with " + name + (authenticated ? "-GCM." : "."));
	}

	private byte[] update(byte[] in, int off, int len) {
		start();
		return aead != null ? aead.process(in, off, len) : blockCipher.update(in, off, len);
	}

	private byte[] end() {
		start();
		byte[] out = aead != null ? aead.finish() : blockCipher.finish();
		// The tag is the last 16 bytes of the final output; the output returned still ends with
		// them.
		if (aead != null && secure) tag = ByteUtil.copyRange(out, out.length - 16, 16);
		// resetState clears complete, so complete must be set after it.
		resetState();
		complete = true;
		host.forwardMessage(2, "Done.");
		return out;
	}

	/** Encrypts text to the encoding, or decrypts encoded text. */
	String transformText(String text) {
		// Always starts a fresh message, dropping any in progress.
		resetState();
		byte[] in;
		try {
			in = secure ? ByteUtil.encodeText(text, getCharsetName())
					: encoding.equalsIgnoreCase("hex") ? HexFormat.of().parseHex(text) : Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new CryptoException2(e, 3, "The text is not " + (encoding.isEmpty() ? "base64" : encoding) + ".");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(update(in, 0, in.length));
		out.writeBytes(end());
		byte[] r = out.toByteArray();
		if (!secure) return new String(r, java.nio.charset.Charset.forName(getCharsetName()));
		// The plain Base64 encoder writes no line breaks.
		return encoding.equalsIgnoreCase("hex") ? HexFormat.of().formatHex(r) : Base64.getEncoder().encodeToString(r);
	}

	void wrapInputStream(InputStream source) {
		this.source = source;
	}

	void wrapOutputStream(OutputStream destination) {
		target = destination;
	}

	private void write(byte[] b) {
		// Empty output is neither written nor reported.
		if (b.length == 0) return;
		try {
			if (target == null) throw new CryptoException2(110, "No output stream.");
			target.write(b);
		} catch (IOException e) {
			throw new CryptoException2(e, 111, CryptoException2.messageOf(e));
		}
		// Reports the output position before it advances: a first 100-byte block is (0, 100), and
		// the next starts at 100.
		host.forwardBlock(offset, b.length);
		offset += b.length;
	}

	/** Moves the next chunk of the input stream through the cipher; at its end, finishes. Returns false then. */
	private boolean pump() {
		if (source == null) throw new CryptoException2(110, "No input stream.");
		byte[] buf = new byte[65536];
		int n;
		try {
			n = source.read(buf);
		} catch (IOException e) {
			throw new CryptoException2(e, 111, CryptoException2.messageOf(e));
		}
		if (n < 0) {
			// end() zeroes offset through resetState. It is restored so the final block is
			// reported at its true position.
			long at = offset;
			byte[] last = end();
			offset = at;
			write(last);
			return false;
		}
		write(update(buf, 0, n));
		return true;
	}

	void flushBlock() {
		// Moves one chunk. At the end of the stream it also finishes the message; the result is
		// dropped.
		pump();
	}

	/** Moves the rest of the input stream through the cipher and ends the message. */
	void finish() {
		// Runs until pump reports the end of the stream.
		while (pump())
			;
		try {
			if (target != null) target.flush();
		} catch (IOException e) {
			throw new CryptoException2(e, 111, CryptoException2.messageOf(e));
		}
	}

	/** Forgets the key material and the streams. */
	void dispose() {
		// The key is zero-filled in place before the reference is dropped.
		java.util.Arrays.fill(key, (byte) 0);
		resetState();
		key = iv = salt = new byte[0];
		source = null;
		target = null;
	}
}
