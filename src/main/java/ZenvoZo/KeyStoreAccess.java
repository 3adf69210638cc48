/*
 * Declares operations on a store keyed by alias strings: certificate and private-key entries with
 * chains, KeyRecord entries added with ProtectedData values and metadata, value lookup, and
 * encryption or encoding of data under a sub-alias.
 */
package ZenvoZo;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Vector;


interface KeyStoreAccess {

	public void setKeyEntry(String alias, Certificate clientCert,
							final PrivateKey clientKey, String pwd,
							Certificate[] chain);

	public Certificate[] getCertificateChain(String alias);

	public void addRecord(String aliasName, int language, int objectClass,
						  int subCategory, KeyRecord name, ProtectedData value, Vector groupIds,
						  String urn, int mask, String cTime, String uidInserter);

	/**
	 * Declared to throw any Exception, so callers must handle a load failure of any kind.
	 */
	public void load(KeyStoreSource store) throws Exception;

	public void deleteEntry(String alias);

	public ProtectedData encrypt(String subAlias, byte[] data);

	public KeyRecord[] getEntries(String aliasName);

	public X509Certificate getCertificate();

	public int size();

	public String lookupValue(String aliasName, String subAlias);

	public boolean containsAlias(String aliasName);

	public String getKeyName(String aliasName);

	public PrivateKey getPrivateKey(String primaryAlias, String pwd);

	public String encode(String subAlias, byte[] data);

	public PublicKey decodePublicKey(String encodedKey,
			byte[] data);

	public void setData(int id, byte[] rb, String eventName);

	public void clear();

	public void setCertificate(X509Certificate idCert);

	/**
	 * Returns a raw Hashtable, so the compiler does not check key and value types.
	 */
	public Hashtable getAttributes();

}
