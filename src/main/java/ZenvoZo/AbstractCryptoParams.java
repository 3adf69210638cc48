package ZenvoZo;

/** An AlgorithmIdentifier: the algorithm OID and its parameters (NULL unless set or read; optional). */
class AbstractCryptoParams extends BerElement {
	OidElement algorithm = new OidElement();
	FieldCodec parameters = new FieldCodec();

	AbstractCryptoParams() {
		super(0x30);
		parameters.tag = 5;
		parameters.optional = true;
	}

	BerElement[] parts() {
		return new BerElement[] { algorithm, parameters };
	}
}
