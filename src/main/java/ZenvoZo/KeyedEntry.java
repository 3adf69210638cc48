package ZenvoZo;

/** An entry identified by a pair of int keys. */
public interface KeyedEntry {
    int getLowKey();

    int getHighKey();
}
