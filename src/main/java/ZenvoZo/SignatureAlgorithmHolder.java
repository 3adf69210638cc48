package ZenvoZo;

class SignatureAlgorithmHolder extends AlgorithmSpec {

    HashAlgorithmSpec algorithm = new HashAlgorithmSpec();

    // MGF1 mask generation with SHA-1 as its hash
    public SignatureAlgorithmHolder() {
        a.a = "1.2.840.113549.1.1.8";
        // b holds this same instance, so the field changes below show through b.
        b = algorithm;
        algorithm.b.setIncluded(false);
        algorithm.a.a = "1.3.14.3.2.26";
    }
}
