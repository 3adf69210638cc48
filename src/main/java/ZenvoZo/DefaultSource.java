/*
 * Concrete SourceBase adding nothing; the no-argument constructor passes null metadata.
 */
package ZenvoZo;

public class DefaultSource extends SourceBase
{
	public DefaultSource()
	{
		this(null);
	}

	public DefaultSource(SourceMetadata metaData)
	{
		super(metaData);
	}
}
