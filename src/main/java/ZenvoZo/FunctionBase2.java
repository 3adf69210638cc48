package ZenvoZo;

import java.util.List;

/** A function that sees its arguments unevaluated and evaluates them itself (CAST). */
public abstract class FunctionBase2 {
	private final String name;
	private final List<FunctionArg> args;

	public FunctionBase2(String name, List<FunctionArg> args) {
		this.name = name;
		this.args = args;
	}

	public String getName() {
		return name;
	}

	public int argumentCount() {
		return args.size();
	}

	public FunctionArg getArg(int i) {
		return args.get(i);
	}

	public abstract Object evaluate(EvalContext context) throws Exception;
}
