package ZenvoZo;

/** A zlib (RFC 1950) compressor fed in pieces. */
class StreamCompressor {
	private final java.util.zip.Deflater deflater = new java.util.zip.Deflater();

	byte[] update(byte[] data) {
		return update(data, 0, data.length);
	}

	/** Compresses more data; returns the output that is ready (maybe none). */
	byte[] update(byte[] data, int off, int len) {
		deflater.setInput(data, off, len);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		while (!deflater.needsInput())
			drain(out);
		return out.toByteArray();
	}

	/** The rest of the output, with the Adler-32 trailer. */
	byte[] finish() {
		deflater.finish();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		while (!deflater.finished())
			drain(out);
		deflater.end();
		return out.toByteArray();
	}

	private void drain(java.io.ByteArrayOutputStream out) {
		byte[] buf = new byte[8192];
		out.write(buf, 0, deflater.deflate(buf));
	}
}
