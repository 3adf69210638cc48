/*
 * Holds the DSA values p, q, g, y and x (x kept in the field named seed) as byte buffers and
 * converts them to and from key text. Setters and loadKeyData fill the buffers, and storeKeyData
 * copies the non-empty ones into a DsaKeyData. The text getters pick a writer by keyFormat: 0 goes
 * through encodeKeyInto, 2 through writePemTo and any other value through writeKeyTo. The text
 * setters first check the opening marker with validateKeyString. Text that KeyUtils.isPemFormat
 * accepts then goes to loadKeyString, and everything else goes to decodeKey.
 */
package ZenvoZo;

public
class DsaKeyParams extends KeyBase
{

  private TextBuffer prime;

  private TextBuffer subprime;

  private TextBuffer base;

  private TextBuffer publicValue;

  private TextBuffer seed;

  /**
   * Chooses the writer used by both key text getters; the constructor sets 0, only 0 and 2 are
   * tested for, and every other value falls through to writeKeyTo.
   */
  private int keyFormat;

  /**
   * Reused as the output buffer of getPublicKeyPem, while publicKeyBuffer serves getPrivateKeyPem;
   * both are cleared before each use.
   */
  private TextBuffer privateKeyBuffer;

  private TextBuffer publicKeyBuffer;

  public
  DsaKeyParams()
  {

    prime            = new TextBuffer();
    subprime         = new TextBuffer();
    base             = new TextBuffer();
    publicValue      = new TextBuffer();
    seed             = new TextBuffer();
    privateKeyBuffer = new TextBuffer();
    publicKeyBuffer  = new TextBuffer();

    // reset only clears the buffers, so keyFormat has to be set separately right after it.
    this.reset();
    keyFormat = 0;
  }

  public
  DsaKeyParams(byte[] p_p, byte[] p_q, byte[] p_g, byte[] p_y )
  {
    // this() creates and clears every buffer before the given values are stored; unlike
    // loadKeyData, these constructors do not normalize the values.
    this();
    prime.set(p_p);
    subprime.set(p_q);
    base.set(p_g);
    publicValue.set(p_y);
  }

  public
  DsaKeyParams(byte[] p_p, byte[] p_q, byte[] p_g, byte[] p_y, byte[] p_x )
  {
    this();
    prime.set(p_p);
    subprime.set(p_q);
    base.set(p_g);
    publicValue.set(p_y);
    // The fifth array goes into the seed buffer, which the private key paths read as x.
    seed .set(p_x);
  }

  public byte[]
  getBase()
  {
    return getBytes(base);
  }

  public void
  setBase(byte[] value)
  {
    // A null or empty array clears the buffer instead of failing; with offset 0 and the full
    // length, the bounds check in setBytes cannot throw from these setters.
    setBytes(base, value, 0, value == null ? 0 : value.length);
  }

  public byte[]
  getPrime()
  {
    return getBytes(prime);
  }

  public void
  setPrime(byte[] value)
  {
    setBytes(prime, value, 0, value == null ? 0 : value.length);
  }

  public byte[]
  getSubprime()
  {
    return getBytes(subprime);
  }

  public void
  setSubprime(byte[] value)
  {
    setBytes(subprime, value, 0, value == null ? 0 : value.length);
  }

  public byte[]
  getSeed()
  {
    return getBytes(seed);
  }

  public void
  setSeed(byte[] value)
  {
    setBytes(seed, value, 0, value == null ? 0 : value.length);
  }

  public byte[]
  getPublicValue()
  {
    return getBytes(publicValue);
  }

  public void
  setPublicValue(byte[] value)
  {
    setBytes(publicValue,
	     value, 0, value == null ? 0 : value.length);
  }

  public int
  getKeyFormat()
  {
    return keyFormat;
  }

  public void
  setKeyFormat(int value)
  {
    keyFormat = value;
  }

  public String
  getPublicKeyPem()
  {
    // With all five buffers empty an empty string is returned, even for keyFormat values whose
    // writer would throw on an empty key.
    if (isEmpty())
      return new String("");
    // Cleared first because encodeKeyInto appends rather than replaces; false is passed on as
    // storeKeyData's isPrivate flag, so x is not copied.
    privateKeyBuffer.clear();
    if (keyFormat == 0)
      encodeKeyInto(false, privateKeyBuffer);
    else if (keyFormat == 2)
      writePemTo(false, privateKeyBuffer);
    else
      writeKeyTo(false, privateKeyBuffer);
    return privateKeyBuffer.getText();
  }

  public void
  setPublicKeyPem(String pemKeyString)
  {
    // Null or empty text is ignored without error and leaves the current values in place.
    if (pemKeyString == null || pemKeyString.length() == 0)
      return;
    // Throws CryptoException 122 before any parsing when the trimmed text does not start with a
    // public marker.
    validateKeyString(pemKeyString, false);
    if (KeyUtils.isPemFormat(pemKeyString))
      loadKeyString(pemKeyString, false);
    else
      parseKeyString(pemKeyString, false);
  }

  public String
  getPrivateKeyPem()
  {
    // This also requires the seed buffer, so a key holding only p, q, g and y yields an empty
    // string here.
    if (isPublicKeyMissing())
      return new String("");
    publicKeyBuffer.clear();
    if (keyFormat == 0)
      encodeKeyInto(true, publicKeyBuffer);
    else if (keyFormat == 2)
      writePemTo(true, publicKeyBuffer);
    else
      writeKeyTo(true, publicKeyBuffer);
    return(publicKeyBuffer.getText());
  }

  public void
  setPrivateKeyPem(String pemKeyString)
  {
    if (pemKeyString == null || pemKeyString.length() == 0)
      return;
    // Only the private markers, or XML carrying an X element, pass this check.
    validateKeyString(pemKeyString, true);
    if (KeyUtils.isPemFormat(pemKeyString))
      loadKeyString(pemKeyString, true);
    else
      parseKeyString(pemKeyString, true);
  }

  public void
  loadKeyData(DsaKeyData keyData)
  {
    loadKeyData(keyData, true);
  }

   public void
  loadKeyData(DsaKeyData keyData, boolean isPrivate)
  {
    // Each setter replaces its buffer, so a null field in keyData clears that value.
    setPrime(keyData.p);
    setSubprime(keyData.q);
    setBase(keyData.g);
    setPublicValue(keyData.y);
    // With isPrivate false the seed buffer keeps whatever it held before, yet it is still
    // normalized below.
    if (isPrivate)
      setSeed(keyData.x);
    KeyUtils.normalize(prime);
    KeyUtils.normalize(subprime);
    KeyUtils.normalize(base);
    KeyUtils.normalize(publicValue);
    KeyUtils.normalize(seed);
  }

  public void
  storeKeyData(DsaKeyData keyData)
  {
      storeKeyData(keyData, true);
  }

  public void
  storeKeyData(DsaKeyData keyData, boolean isPrivate)
  {
    // Only non-empty buffers are copied, so keyData fields for empty values keep what the caller
    // put there; the filled object is then handed to normalizeDsaKey.
    if (prime.length() > 0)
      keyData.p = getPrime();
    if (subprime.length() > 0)
      keyData.q = getSubprime();
    if (base.length() > 0)
      keyData.g = getBase();
    if (publicValue.length() > 0)
      keyData.y = getPublicValue();
    if (isPrivate && seed.length() > 0)
      keyData.x = getSeed();
    KeyEncoder.normalizeDsaKey(keyData);
  }

  public void
  reset()
  {
    prime.clear();
    subprime.clear();
    base.clear();
    publicValue.clear();
    seed.clear();
    privateKeyBuffer.clear();
    publicKeyBuffer.clear();
  }

  public boolean
  isEmpty()
  {
    // True only when all five buffers are empty; a lone seed value already makes the key
    // non-empty.
    if ( (prime.length() <= 0) &&
	 (subprime.length() <= 0) &&
	 (base.length() <= 0) &&
	 (publicValue.length() <= 0) &&
	 (seed.length() <= 0))
      return true;
    else
      return false;
  }

  public boolean
  isPublicKeyMissing()
  {
    return isEmpty() || (seed.length() <= 0);
  }

  @Override
  public Object
  clone() throws CloneNotSupportedException
  {
    return super.clone();
  }


  private byte[]
  getBytes(TextBuffer value)
  {
    return value.getBytes();
  }

  /**
   * Copies value[offset, offset+length) via ByteUtils.copyOf; a null array or a length of zero or
   * less clears the buffer. A range past the array end throws CryptoException 105; for example, a
   * 4-byte array with offset 2 and length 3 needs 5 > 4 and throws.
   */
  private void
  setBytes(TextBuffer setting, byte[] value,
	   int offset, int length)
  {
    if (value != null && length > 0) {
      if ( (offset+length) > value.length )
	throw new CryptoException(
			 105,
			 "DSA key parameters incorrect.");
      setting.set(ByteUtils.copyOf(value, offset, length));
    } else
      setting.clear();
  }

  /**
   * Builds a fresh DsaKeyData from the buffers and appends the dsaPrivateKeyPem text; usePublicKey
   * is passed on as storeKeyData's isPrivate flag.
   */
  private void
  encodeKeyInto(boolean usePublicKey, TextBuffer buffer)
  {
    DsaKeyData keyData;

    keyData = new DsaKeyData();
    storeKeyData(keyData, usePublicKey);
    encodeInto(keyData, buffer);
  }

  private void
  parseKeyString(String keyString, boolean setPublic)
  {
    TextBuffer buffer;

    buffer = new TextBuffer();
    buffer.set(keyString);
    // The only condition is non-empty text; it is decoded by decodeKey and loaded with setPublic
    // used as the isPrivate flag.
    if (buffer.length() > 0)
    {
      loadKeyData(decodeKey(keyString), setPublic);
    }
  }
  public void
  writeKeyTo(boolean isPrivate, TextBuffer buffer)
  {
    DsaKeyData keyData;

    // Throws CryptoException 102 when all five buffers are empty.
    if (this.isEmpty())
      throw new CryptoException(102,
				 "No Key specified.");
    else {
      keyData = new DsaKeyData();
      storeKeyData(keyData, isPrivate);
      buffer.set(KeyEncoder.dsaKeyToXml(keyData, isPrivate));
    }
  }

  public void
  loadKeyString(String keyData, boolean setPublic)
  {
    DsaKeyData key;

    // The cast relies on extractDsaKeys returning a DsaKeyData for this request.
    key = (DsaKeyData)KeyEncoder.extractDsaKeys(
	 new KeyRequest(17, keyData, "", "*"));
    loadKeyData(key, setPublic);
  }
  public void
  writePemTo(boolean isPublic, TextBuffer buffer)
  {
    DsaKeyData keyData;

    // isPublic is passed on as storeKeyData's isPrivate flag, and the encoded text replaces the
    // buffer contents.
    keyData = new DsaKeyData();
    storeKeyData(keyData, isPublic);
    buffer.set(KeyEncoder.dsaPublicKeyPem(keyData));
  }


  private void
  validateKeyString(String keyString, boolean isPrivate)
  {
    TextBuffer buffer;
    boolean isValid;
	String dsaPrivateKey = "-----BEGIN DSA PRIVATE";
	String privateKey = "-----BEGIN PRIVATE";
	String dsaPublicKey = "-----BEGIN DSA";
	String publicKey = "-----BEGIN PUBLIC";
	String xmlHeader = "<DSAKeyValue>";
	String xmlPriKey = "<X>";
	String xmlPriKey1 = "<x>";

    buffer = new TextBuffer();
    buffer.set(keyString);
    // Trimming lets leading or trailing whitespace pass the prefix tests.
    buffer.trim();

    if (isPrivate)
    {
      // Because the header must sit at index 0, any X or x tag found after it gives an index above
      // 0 and makes private XML valid.
      isValid = buffer.startsWith(dsaPrivateKey) ||
	buffer.startsWith(privateKey);
      if (isValid == false &&
		  buffer.startsWith(xmlHeader) == true && 
		  (buffer.indexOf(xmlPriKey) > 0 || 
		   buffer.indexOf(xmlPriKey1) > 0)) {
		isValid = true;
	  }
    } else
    {
      // The "-----BEGIN DSA" prefix also matches the DSA private PEM marker, so such text passes
      // the public check.
      isValid = buffer.startsWith(dsaPublicKey) ||
	buffer.startsWith(publicKey) ||
	buffer.startsWith(xmlHeader);
    }
    if (isValid == false)
    {
      throw new CryptoException(122,
				 "The specified key is invalid.");
    }
  }

  public static void
  encodeInto(DsaKeyData keyData, TextBuffer buffer)
  {
    // Appends rather than replaces, so callers clear the buffer first.
    buffer.append(KeyEncoder.dsaPrivateKeyPem(keyData));
  }

  public static DsaKeyData
  decodeKey(String pemKeys)
  {

    return (DsaKeyData)KeyEncoder.extractDsaKeys(
	 new KeyRequest(7, pemKeys, "", "*"));
  }
}
