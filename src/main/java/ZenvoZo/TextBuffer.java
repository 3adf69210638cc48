package ZenvoZo;

/** A text being built. */
class TextBuffer {
	private final StringBuilder text = new StringBuilder();

	TextBuffer append(String s) {
		text.append(s);
		return this;
	}

	TextBuffer append(int i) {
		text.append(i);
		return this;
	}

	void clear() {
		text.setLength(0);
	}

	String getText() {
		return text.toString();
	}
}
