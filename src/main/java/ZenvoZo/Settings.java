package ZenvoZo;

/** The engine's capability options: the one PropertyBag all parts read. */
public final class Settings {
	public static PropertyBag current = new PropertyBag();

	private Settings() {
	}
}
