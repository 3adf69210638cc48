package ZenvoZo;

/** What a reader that reads nothing stands for. */
public enum ReaderMode {
	None
}
