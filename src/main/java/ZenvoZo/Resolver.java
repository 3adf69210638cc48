package ZenvoZo;

public interface Resolver {
	/**
	 * Resolves the given expression.
	 * 
	 * @param expression The expression to resolve
	 * @return The resolved value
	 */
	public Value resolve(Expression expression) throws ConnectionException;
}
