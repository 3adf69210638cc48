/*
 * Presets the hash and cipher algorithm codes, then runs initialize; clone builds a fresh instance
 * and copies this one's state into it.
 */
package ZenvoZo;

public class DefaultProfile extends Profile {
	public DefaultProfile() {
		super();

        hashAlgorithm = 224;

        cipherAlgorithm = 144;

        // the values above stay if initialization fails
        try {initialize();} catch (Exception ignored) {}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		DefaultProfile p = new DefaultProfile();

		copyTo(p);

		return p;
	}
}
