package ZenvoZo;

/** The AlgorithmIdentifier of a hash. */
class HashAlgorithmSpec extends AlgorithmSpec {
}
