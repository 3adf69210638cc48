/*
 * Base visitor that holds a delegate and passes each non-null context to the subclass's visit.
 */
package ZenvoZo;

public abstract class DelegatingHandler<P> implements Visitor<P>{
	Visitor<P> delegate;
	public DelegatingHandler(Visitor<P> _delegate)
	{
		delegate = _delegate;
	}
	
	@Override
	public <R> void accept(VisitContext<R, P> vc) throws Exception
	{
		try
		{
			// A null context is ignored. Exceptions from visit reach the caller unchanged.
			if (vc != null)
			{
				visit(vc);
			}
		} 
		catch (Exception e)
		{
			throw e;
		}
		return;
	}
	
	protected abstract <R> void visit(VisitContext<R, P> vc) throws Exception;
	
	@Override
	public Visitor<P> getDelegate()
	{
		return delegate;
	}
}
