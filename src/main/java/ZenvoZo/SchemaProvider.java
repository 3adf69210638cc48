package ZenvoZo;

/** What a dialect knows of a store's schema beyond its type names (none for the cache stores). */
public interface SchemaProvider {
}
