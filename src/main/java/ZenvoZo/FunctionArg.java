package ZenvoZo;

/** An argument of a function that sees its arguments unevaluated (CAST): evaluated on demand. */
public interface FunctionArg {
	Object evaluate(EvalContext context, Object row) throws Exception;
}
