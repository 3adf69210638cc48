package ZenvoZo;

/** A command sent to the engine: its SQL text. */
public class CommandBase {
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
