package ZenvoZo;

/** A text buffer. */
public class TextBuffer {
    private final StringBuilder text = new StringBuilder();

    public void clear() {
        text.setLength(0);
    }

    public void append(String s) {
        text.append(s);
    }

    public String getText() {
        return text.toString();
    }


	TextBuffer append(int i) {
		text.append(i);
		return this;
	}
}
