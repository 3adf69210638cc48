package ZenvoZo;

import java.io.ByteArrayOutputStream;

/**
 * A block cipher run in one of SymmetricCipher's modes and paddings. The subclass transforms {@link #block} in place;
 * this base does the chaining, the padding and the holding back of the last block.
 */
abstract class BlockCipherBase {
	static final int ENCRYPT = 1, DECRYPT = 3;
	/** The block transformed in place by {@link #process()}. */
	protected byte[] block;
	boolean keyReady, engineReady;
	/** The direction of the block transform: 3 (or 4) runs the inverse one. */
	int opMode;
	private final boolean decrypt;
	private final int blockSize, padding, mode;
	private final byte[] register;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	/**
	 * @param iv the initial vector (zeros when shorter than ivSize)
	 * @param opMode ENCRYPT or DECRYPT
	 * @param padding a SymmetricCipher PADDING_ code
	 * @param mode a SymmetricCipher MODE_ code
	 */
	BlockCipherBase(byte[] iv, int blockSize, int ivSize, int opMode, int padding, int mode) {
		this.blockSize = blockSize;
		this.padding = padding;
		this.mode = mode;
		decrypt = opMode == DECRYPT;
		// the feedback modes run the forward transform in both directions
		this.opMode = mode >= SymmetricCipher.MODE_OFB && mode != SymmetricCipher.MODE_CTS ? ENCRYPT : opMode;
		block = new byte[blockSize];
		register = new byte[ivSize];
		// A longer IV is cut to ivSize; a shorter one leaves the rest of the register zero.
		if (iv != null) System.arraycopy(iv, 0, register, 0, Math.min(iv.length, ivSize));
	}

	/** Transforms {@link #block} in place. */
	protected abstract void process() throws Exception;

	private void run() {
		// The subclass must set both flags before any block is transformed.
		if (!keyReady || !engineReady) throw new CryptoException2(102, "The cipher is not initialized.");
		try {
			process();
		} catch (Exception e) {
			throw new CryptoException2(e, 104, "Cipher error: " + CryptoException2.messageOf(e));
		}
	}

	/** Takes more input; returns the output that is ready. */
	byte[] update(byte[] in, int off, int len) {
		pending.write(in, off, len);
		byte[] data = pending.toByteArray();
		int n = data.length - data.length % blockSize;
		// Only whole blocks go out; the rest waits in pending. CTS holds back two blocks, since
		// finish swaps the last two. Decrypting with padding holds back the last full block so
		// finish can strip the padding. With 16-byte blocks, 40 bytes give 32 out and 8 kept;
		// decrypting 32 padded bytes gives 16.
		if (mode == SymmetricCipher.MODE_CTS) n -= 2 * blockSize;
		else if (decrypt && padding != SymmetricCipher.PADDING_NONE && n == data.length) n -= blockSize;
		// Nothing ready: pending is left as it was.
		if (n <= 0) return new byte[0];
		pending.reset();
		pending.write(data, n, data.length - n);
		return transform(data, n);
	}

	/** Ends the message: pads or unpads the rest. */
	byte[] finish() {
		byte[] data = pending.toByteArray();
		pending.reset();
		if (mode == SymmetricCipher.MODE_CTS) return cts(data);
		int rem = data.length % blockSize;
		if (!decrypt && padding != SymmetricCipher.PADDING_NONE) {
			// PKCS7 and ISO10126 add a full block when the data is aligned. With 16-byte blocks,
			// 20 bytes get 12 pad bytes and 32 bytes get 16.
			int pad = blockSize - rem;
			// Zero padding adds nothing to aligned data.
			if (padding == SymmetricCipher.PADDING_ZEROS && rem == 0) pad = 0;
			byte[] p = new byte[data.length + pad];
			System.arraycopy(data, 0, p, 0, data.length);
			// block serves as scratch for the random filler. The transform overwrites it anyway.
			if (padding == SymmetricCipher.PADDING_ISO10126) new java.security.SecureRandom().nextBytes(block);
			for (int i = data.length; i < p.length; i++)
				p[i] = (byte) (padding == SymmetricCipher.PADDING_PKCS7 ? pad
						: padding == SymmetricCipher.PADDING_ISO10126 && i < p.length - 1 ? block[i % blockSize] : 0);
			// Every padding but zeros ends with the pad count. Zero padding has no count, so
			// decrypting does not remove it.
			if (padding != SymmetricCipher.PADDING_ZEROS) p[p.length - 1] = (byte) pad;
			return transform(p, p.length);
		}
		// A partial last block is an error with padding, and in ECB and the modes numbered below
		// it. The other modes take one.
		if (rem != 0 && (padding != SymmetricCipher.PADDING_NONE || mode <= SymmetricCipher.MODE_ECB))
			throw new CryptoException2(105, "The data is not a multiple of the block size.");
		byte[] out = transform(data, data.length);
		if (!decrypt || padding == SymmetricCipher.PADDING_NONE || padding == SymmetricCipher.PADDING_ZEROS) return out;
		// The count must lie in 1..blockSize and not exceed the data.
		int pad = out.length == 0 ? 0 : out[out.length - 1] & 255;
		boolean ok = pad >= 1 && pad <= blockSize && pad <= out.length;
		// The bytes before the count must all be the count (PKCS7) or 0; ISO10126 filler is not
		// checked. With a last byte 3 under PKCS7, the two bytes before it must be 3, and all
		// three are dropped.
		for (int i = out.length - pad; ok && i < out.length - 1; i++)
			ok = padding == SymmetricCipher.PADDING_ISO10126 || out[i] == (padding == SymmetricCipher.PADDING_PKCS7 ? pad : 0);
		if (!ok) throw new CryptoException2(106, "Invalid padding.");
		return ByteUtil.copyRange(out, 0, out.length - pad);
	}

	/** Runs the mode over the first n bytes (whole blocks, or any length in the stream modes). */
	private byte[] transform(byte[] in, int n) {
		byte[] out = new byte[n];
		for (int p = 0; p < n;) {
			// One block transform per byte. The register shifts left one byte and takes the
			// keystream byte (OFB) or the ciphertext byte (CFB).
			if (mode == SymmetricCipher.MODE_8OFB || mode == SymmetricCipher.MODE_8CFB) {
				System.arraycopy(register, 0, block, 0, blockSize);
				run();
				out[p] = (byte) (in[p] ^ block[0]);
				System.arraycopy(register, 1, register, 0, blockSize - 1);
				register[blockSize - 1] = mode == SymmetricCipher.MODE_8OFB ? block[0] : decrypt ? in[p] : out[p];
				p++;
				continue;
			}
			// Only the stream modes can end with a short piece. ECB and CBC always get whole
			// blocks here.
			int len = Math.min(blockSize, n - p);
			if (mode == SymmetricCipher.MODE_OFB || mode == SymmetricCipher.MODE_CFB) {
				System.arraycopy(register, 0, block, 0, blockSize);
				run();
				for (int i = 0; i < len; i++) out[p + i] = (byte) (in[p + i] ^ block[i]);
				// OFB feeds back the keystream. CFB feeds back the ciphertext: the input when
				// decrypting, the output when encrypting.
				System.arraycopy(mode == SymmetricCipher.MODE_OFB ? block : decrypt ? in : out, mode == SymmetricCipher.MODE_OFB ? 0 : p, register, 0, len);
			} else {
				boolean cbc = mode != SymmetricCipher.MODE_ECB;
				// CBC XORs the register in before the transform when encrypting and after it when
				// decrypting. The register then takes the ciphertext block.
				for (int i = 0; i < blockSize; i++) block[i] = (byte) (in[p + i] ^ (cbc && !decrypt ? register[i] : 0));
				run();
				for (int i = 0; i < blockSize; i++) out[p + i] = (byte) (block[i] ^ (cbc && decrypt ? register[i] : 0));
				if (cbc) System.arraycopy(decrypt ? in : out, p, register, 0, blockSize);
			}
			p += len;
		}
		return out;
	}

	/** CBC with cipher text stealing, the last two blocks swapped (as the JDK's CTS). */
	private byte[] cts(byte[] data) {
		int n = data.length, bs = blockSize;
		// CTS needs at least one full block.
		if (n < bs) throw new CryptoException2(105, "CTS needs at least one block of data.");
		// Exactly one block is plain CBC, with nothing to steal.
		if (n == bs) return transform(data, n);
		// d is the length of the last block, 1 to bs. With bs 16, n = 40 gives d = 8 and head =
		// 16; n = 48 gives d = 16 and head = 16.
		int d = n - ((n - 1) / bs) * bs, head = n - d - bs;
		byte[] out = new byte[n];
		// The leading blocks are plain CBC, which also advances the register.
		System.arraycopy(transform(data, head), 0, out, 0, head);
		byte[] last = new byte[bs];
		// The full second-to-last block is written last, cut to d bytes. The zero-padded last
		// block, chained on it, is written first in full.
		if (!decrypt) {
			byte[] c1 = transform(ByteUtil.copyRange(data, head, bs), bs);
			System.arraycopy(data, head + bs, last, 0, d);
			byte[] c2 = transform(last, bs);
			System.arraycopy(c2, 0, out, head, bs);
			System.arraycopy(c1, 0, out, head + bs, d);
			return out;
		}
		// The register before the last two blocks, needed again when the rebuilt block is
		// decrypted.
		byte[] saved = register.clone();
		// This block is decrypted without chaining.
		System.arraycopy(data, head, block, 0, bs);
		run(); // block = P_n ^ C_{n-1}
		System.arraycopy(data, head + bs, last, 0, d);
		System.arraycopy(block, d, last, d, bs - d); // the full C_{n-1}
		for (int i = 0; i < d; i++) out[head + bs + i] = (byte) (block[i] ^ last[i]);
		// Restored so the rebuilt block decrypts chained on the block before it.
		System.arraycopy(saved, 0, register, 0, bs);
		System.arraycopy(transform(last, bs), 0, out, head, bs);
		return out;
	}
}
