package ZenvoZo;

/** Columns that know which of them are key columns. */
public interface DataContext {
	boolean isKeyColumn(int index);
}
