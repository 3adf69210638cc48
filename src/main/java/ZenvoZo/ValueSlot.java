/*
 * Named, SQL-typed value holder whose accessors may throw ChecksumException.
 */
package ZenvoZo;

public interface ValueSlot
{
	void setValue(Object value) throws ChecksumException;
	Object getValue() throws ChecksumException;
	String getName();
	int getSqlType();
}
