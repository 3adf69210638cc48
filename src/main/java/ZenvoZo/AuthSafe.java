package ZenvoZo;

/** A PKCS#12 AuthenticatedSafe: a SEQUENCE OF ContentInfo. */
class AuthSafe extends Asn1List {
}
