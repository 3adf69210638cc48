/*
 * Base class for authenticated ciphers that builds engines from a key, IV, nonce and optional
 * additional data, leaving engine creation to subclasses. The key is generated lazily the first
 * time a cipher is requested and then reused, while the nonce and additional data come from fields
 * that default to empty arrays. The tag length can only be set to a value allowed by one of the
 * configured ranges.
 */
package ZenvoZo;

public abstract class AbstractAeadCipher extends CipherSpec 
{
    protected TagLengthRange[] validTagLengths = null;
    protected byte[] aad = new byte[0];
    protected byte[] nonce = new byte[0];
    /**
     * Stays 0 until setTagLength accepts a value.
     */
    private int tagLength;

    public int getTagLength()
    {
        return this.tagLength;
    }

    public void setTagLength(int len) throws CryptoException
    {
        // For example, a range with min 96, max 128 and step 8 accepts 96, 104, 112, 120 and 128,
        // so 100 is rejected.
        if (!this.isValidTagLength(len)) {
            throw new CryptoException("Tag length is not valid.");
        } 
        else 
        {
            this.tagLength = len;
            return;
        } 
    } 

    @Override
    public void setIv(byte[] iv) 
    {
        // Stores a copy, so later changes to the caller's array do not alter this cipher's IV.
        this.iv = iv.clone();
    } 

    // Abstract methods for Encryption/Decryption
    public abstract AeadCipher createEngine(byte[] keyData, byte[] iv, byte[] nonce) throws CryptoException;
    public abstract AeadCipher createEngineWithAad(byte[] keyData, byte[] iv, byte[] nonce, byte[] aad) throws CryptoException;

    @Override
    public Cipher getCipher() throws CryptoException 
    {
        // The generated key stays in the field, so later calls reuse it instead of creating a new
        // one.
        if (this.key == null) 
        {
            this.generateKey();
        } 
        return this.buildEncrypt(this.key, this.iv, this.nonce);
    } 

    @Override
    public Cipher getCipherWithAad() throws CryptoException 
    {
        if (this.key == null) 
        {
            this.generateKey();
        } 
        return this.buildEncryptWithAad(this.key, this.iv, this.nonce);
    } 

    @Override
    public Cipher createCipher(byte[] keyData, byte[] iv) throws CryptoException 
    {
        // The nonce is taken from the field because this signature has no nonce parameter.
        return this.createEngine(keyData, iv, this.nonce);
    } 

    @Override
    public Cipher createCipherWithAad(byte[] keyData, byte[] iv) throws CryptoException 
    {
        return this.createEngineWithAad(keyData, iv, this.nonce, this.aad);
    } 

    public AeadCipher buildEncrypt(byte[] keyData, byte[] iv, byte[] nonce) throws CryptoException 
    {
        return this.createEngine(keyData, iv, nonce);
    } 

    public AeadCipher buildEncryptWithAad(byte[] keyData, byte[] iv, byte[] nonce) throws CryptoException
    {
        return this.createEngineWithAad(keyData, iv, nonce, this.aad);
    } 

    private boolean isValidTagLength(int len) 
    {
        for(int i = 0; i < this.validTagLengths.length; ++i) 
        {
            TagLengthRange range = this.validTagLengths[i];
            // Walks each range from min to max in step increments and returns on the first exact
            // match; if none matches, the length is rejected.
            for(int tag = range.getMin(); tag <= range.getMax(); tag += range.getStep()) 
            {
                if(tag == len) 
                {
                    return true;
                } 
            } 
        } 
        return false;
    } 
}
