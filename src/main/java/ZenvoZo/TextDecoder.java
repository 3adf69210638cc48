package ZenvoZo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Decodes UTF-8 written in chunks; an incomplete sequence at the end of a chunk waits for the next. */
public class TextDecoder {
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	public void write(byte[] bytes) {
		pending.write(bytes, 0, bytes.length);
	}

	/** The text decoded so far, without the bytes of a character not yet complete. */
	public String drain() {
		byte[] b = pending.toByteArray();
		int end = b.length, i = end - 1, back = 0;
		while (i >= 0 && back < 3 && (b[i] & 0xC0) == 0x80) {
			i--;
			back++;
		}
		if (i >= 0 && (b[i] & 0xC0) == 0xC0) {
			int need = (b[i] & 0xE0) == 0xC0 ? 2 : (b[i] & 0xF0) == 0xE0 ? 3 : 4;
			if (back + 1 < need) end = i;
		}
		pending.reset();
		pending.write(b, end, b.length - end);
		return new String(b, 0, end, StandardCharsets.UTF_8);
	}
}
