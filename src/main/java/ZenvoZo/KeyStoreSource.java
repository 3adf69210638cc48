package ZenvoZo;

/** Where a key store is loaded from. */
class KeyStoreSource {
}
