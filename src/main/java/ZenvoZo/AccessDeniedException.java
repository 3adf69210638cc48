/*
 * Signals refused authorization, carrying the fixed code "rsb:auth" and message.
 */
package ZenvoZo;

class AccessDeniedException extends CodedException
{

	public AccessDeniedException()
	{
		super("rsb:auth", "Access denied.", null);
	}
}
