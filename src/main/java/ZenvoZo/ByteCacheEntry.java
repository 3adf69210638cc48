/*
 * Holds a key/value byte pair stamped with its creation time and an optional tag, so expiry and
 * age checks compare that timestamp.
 */
package ZenvoZo;

public class ByteCacheEntry
{
	private byte[] key;
	private byte[] value;

	private long createdAt;
	private String tag;

	public ByteCacheEntry(byte[] key, byte[] value)
	{
		this.key = key;
		this.value = value;
		this.createdAt = System.currentTimeMillis();
	}

	public byte[] getKey()
	{
		return key;
	}

	public byte[] getValue()
	{
		return value;
	}

	public void setTag(String value)
	{
		tag = value;
	}

	/**
	 * A null argument always yields false, even when no tag was ever set.
	 */
	public boolean matchesTag(String value)
	{
		if (value != null)
			return value.equals(tag);

		return false;
	}

	public String getKeyEncoded()
	{
		return toBase64(key);
	}

	public boolean isValid()
	{
		if (key == null || key.length == 0)
			return false;

		// 36000000 ms is ten hours, so an entry created at time t is valid until just before t +
		// 10 h.
		return System.currentTimeMillis() < this.createdAt + 36000000L;
	}

	public boolean isOlderThan(ByteCacheEntry x)
	{
		if (x == null)
			return true;

		return createdAt < x.createdAt;
	}

	public static String toBase64(byte[] buffer)
	{
		return ByteSlices.format(HexCodec.encode(buffer, true));
	}

	/**
	 * A null cmp throws NullPointerException, as does a null key once the argument is non-null.
	 */
	public boolean keyEquals(byte[] cmp)
	{
		if (cmp.length != key.length)
			return false;

		for(int i = 0; i < cmp.length; i++)
		{
			if (cmp[i] != key[i])
				return false;
		}

		return true;
	}
}
