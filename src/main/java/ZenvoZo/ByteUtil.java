package ZenvoZo;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Byte array helpers. */
class ByteUtil extends ByteSlices {
	static byte[] copyRange(byte[] src, int start, int length) {
		byte[] r = new byte[length];
		System.arraycopy(src, start, r, 0, length);
		return r;
	}

	static byte[] copy(byte[] src) {
		return src == null ? null : src.clone();
	}

	static byte[] encodeText(String text, String charsetName) {
		return text.getBytes(Charset.forName(charsetName));
	}
}
