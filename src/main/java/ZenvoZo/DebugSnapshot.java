package ZenvoZo;

/** A titled piece of text captured from a request for the debug output. */
public class DebugSnapshot {
	private final String title, text;

	public DebugSnapshot(String title, String text) {
		this.title = title;
		this.text = text == null ? "" : text;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return "[" + title + "]\n" + text + (text.endsWith("\n") ? "" : "\n");
	}
}
