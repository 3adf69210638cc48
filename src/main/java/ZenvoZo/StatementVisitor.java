/*
 * Base for visitors that can nest under a parent. The error list is the one passed in, else the
 * parent's, else a new one, so a whole tree of visitors collects into one list.
 */
package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/** A visitor of statements; nested visitors share their parent's list of collected errors. */
public abstract class StatementVisitor {
	private final StatementVisitor parent;
	private final List<Exception> exceptions;

	public StatementVisitor(StatementVisitor parent, List<Exception> exceptions) {
		this.parent = parent;
		// Passing a non-null list breaks this sharing with the parent.
		this.exceptions = exceptions != null ? exceptions : parent != null ? parent.exceptions : new ArrayList<>();
	}

	public StatementVisitor getParent() {
		return parent;
	}

	public List<Exception> getExceptions() {
		return exceptions;
	}

	public abstract void visit(QueryStatement statement, ErrorCallback callback) throws Exception;
}
