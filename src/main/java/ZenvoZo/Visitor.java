package ZenvoZo;

/** A visitor over nodes of type P; a chain of visitors hands each context to its delegate. */
public interface Visitor<P> {
	<R> void accept(VisitContext<R, P> context) throws Exception;

	Visitor<P> getDelegate();
}
