package ZenvoZo;

/** A cipher error raised through SymmetricCipher's API. */
public class CipherRuntimeException extends RuntimeException {
	public CipherRuntimeException(CryptoException2 cause) {
		super(cause.getMessage(), cause);
	}
}
