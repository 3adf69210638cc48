package ZenvoZo;

/** Data protected by a key store. */
class ProtectedData {
}
