package ZenvoZo;

/** An algorithm that is unknown or not supported. */
class AlgorithmException extends Exception {
    AlgorithmException(String message) { super(message); }
}
