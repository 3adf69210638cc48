/*
 * Adds offset positioning and a more-rows check to CursorBase.
 */
package ZenvoZo;

interface RowCursor extends CursorBase
{
	public RowCursor withOffset(final int offset);
	public int getOffset();
	public boolean hasMore();
}
