package ZenvoZo;

/** A security profile: the codes of its hash and cipher algorithms. */
public class Profile implements Cloneable {
	protected int hashAlgorithm;
	protected int cipherAlgorithm;

	/** Checks the profile: both algorithms must be named by a code. */
	public void initialize() throws Exception {
		if (hashAlgorithm <= 0 || cipherAlgorithm <= 0)
			throw new ConnectionException("profile", "The profile names no hash or cipher algorithm.");
	}

	public void copyTo(Profile other) {
		other.hashAlgorithm = hashAlgorithm;
		other.cipherAlgorithm = cipherAlgorithm;
	}

	public int getHashAlgorithm() {
		return hashAlgorithm;
	}

	public int getCipherAlgorithm() {
		return cipherAlgorithm;
	}
}
