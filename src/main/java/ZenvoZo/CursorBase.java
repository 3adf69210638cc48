package ZenvoZo;

/** A cursor over rows read in pages. */
public interface CursorBase {
	int getPageSize();
}
