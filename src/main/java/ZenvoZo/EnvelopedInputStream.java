package ZenvoZo;

import java.io.IOException;
import java.io.InputStream;

/**
 * Streams a CMS compressed-data ContentInfo: the fixed header, then the compressed MIME headers
 * and data with each piece framed as an OCTET STRING, then the fixed trailer.
 */
public class EnvelopedInputStream extends InputStream {
	private InputStream source = null;
	private byte[] buffer = new byte[0];
	private int bufferLimit, bufferPos = 0;

	private byte[] header = null;
	private byte[] trailer = null;
	private int state = 0;

	private String mimeHeaders = "";
	private StreamCompressor encoder = null;

	EnvelopedInputStream(InputStream source, String mimeHeaders) {
		this.source = source;
		this.mimeHeaders = mimeHeaders;

		// build an empty compressed-data structure and encode it to obtain the header and trailer
		CompressedData compressedData = new CompressedData();

		compressedData.compressionAlgorithm.algorithm.value = "1.2.840.113549.1.9.16.3.8"; // id-alg-zlibCompress
		compressedData.compressionAlgorithm.parameters.setIncluded(false);

		compressedData.encapContentInfo.content.value = new OctetString();
		compressedData.encapContentInfo.contentType.value = "1.2.840.113549.1.7.1"; // id-data

		ContentInfo envelope = new ContentInfo();
		envelope.content.value = compressedData;
		envelope.contentType.value = "1.2.840.113549.1.9.16.1.9"; // id-ct-compressedData

		// the encoding is split around the content into header and trailer
		EncodedChunk blob = envelope.encode();
		// blob.reserve is the split offset where the streamed content goes between the header and
		// the trailer.
		header = ByteUtil.copyRange(blob.bytes, 0, blob.reserve);
		trailer = ByteUtil.copyRange(blob.bytes, blob.reserve, (blob.bytes.length - blob.reserve));

		encoder = new StreamCompressor();
	}

	@Override
	public int read() throws IOException {
		// Loops because a fill can yield no bytes while the compressor holds back output. A limit
		// of -1 marks the end.
		while (bufferPos >= bufferLimit) {
			fillBuffer();
			if (bufferLimit < 0)
				return -1;
		}

		return buffer[bufferPos++] & 0xFF;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] targetBuf, int targetIndex, int numBytes)
			throws IOException {
		int total, rem;

		for (total = 0; total < numBytes; total += rem) {
			if (bufferPos >= bufferLimit)
				fillBuffer();

			if (bufferLimit < 0)
				break;

			rem = Math.min(numBytes - total, bufferLimit - bufferPos);
			System.arraycopy(buffer, bufferPos, targetBuf, targetIndex + total, rem);
			bufferPos += rem;
		}

		// End is reported only when nothing was copied, so a partial read returns its count first.
		// A zero-length request returns 0.
		if (total == 0 && numBytes > 0 && bufferLimit < 0)
			return -1;

		return total;
	}

	@Override
	public int available() throws IOException {
		// At the end bufferLimit is -1, so the sum can go negative. The source count is
		// uncompressed input, not output bytes.
		int available = bufferLimit - bufferPos + source.available();
		if (available <= 0)
			return 0;

		return available;
	}

	@Override
	public void close() throws IOException {
		source.close();
	}

	private void fillBuffer() throws IOException {
		int bytesRead = 0;
		byte[] tmp = null, results = null;
		bufferPos = 0;
		bufferLimit = 0;

		switch (state) {
			case 0: // insert header
				buffer = ByteUtil.copy(header); // make a copy
				bufferLimit = buffer.length;
				// MIME headers, when given, are compressed into the same stream ahead of the data.
				if (mimeHeaders.length() <= 0)
					state = 2; // no MIME headers, go straight to content
				else state = 1;
				break;
			case 1: // compress the MIME headers
				state = 2;
				results = encoder.update(ByteUtil.toBytes(mimeHeaders));
				if (results.length > 0) {
					// Six spare bytes hold the largest frame header: the tag, the length-of-length
					// byte and up to four length bytes.
					buffer = new byte[results.length + 6];
					int headerLength = writeLengthHeader(buffer, results.length);
					System.arraycopy(results, 0, buffer, headerLength, results.length);
					bufferLimit = results.length + headerLength;
				}
				break;
			case 2: // compress data in 64KB chunks
				tmp = new byte[65536];
				bytesRead = this.source.read(tmp);
				// End of source triggers finish. The final output may be empty, which leaves
				// bufferLimit at 0, so read fills again and reaches the trailer.
				if (bytesRead > 0)
					results = encoder.update(tmp, 0, bytesRead);
				else {
					results = encoder.finish();
					state = 3; // we are finished with data, so send trailer
				}

				if (results.length > 0) {
					buffer = new byte[results.length + 6];
					int headerLength = writeLengthHeader(buffer, results.length);
					System.arraycopy(results, 0, buffer, headerLength, results.length);
					bufferLimit = results.length + headerLength;
				}
				break;
			case 3: // send the trailer
				buffer = ByteUtil.copy(trailer); // make a copy
				bufferLimit = buffer.length;
				state = 4; // next pass signals the end of the stream
				break;
			case 4:
				buffer = new byte[0];
				bufferLimit = -1; // no bytes were read
				break;
			default:
				break;
		}
	}

	/**
	 * Writes tag 4 and a DER length, and returns the header size. For example, 100 gives 04 64 (2
	 * bytes) and 300 gives 04 82 01 2C (4 bytes).
	 */
	private static int writeLengthHeader(byte[] buffer, int length) {
		int i, bytes, pos = 0;

		buffer[pos++] = 4; // type
		if (length < 128)
			buffer[pos++] = (byte) length; // single byte header
		else {
			// find out how many bytes required for length
			for (i = 0, bytes = 0; i < 4; i++)
				if ((length >>> (8 * i)) != 0)
					bytes = i + 1;

			// write bytes used, and remember count
			buffer[pos++] = (byte) (bytes | 0x80);
			for (i = bytes; i > 0; i--)
				buffer[pos++] = (byte) ((length >>> (8 * i - 8)) & 0xFF);
		}

		return pos; // number of bytes added to the header
	}
}
