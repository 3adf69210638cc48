/*
 * Contract for running a QueryBase script against an ExecutionContext, and it may throw any
 * exception.
 */
package ZenvoZo;

public interface Processor {
	public void process(QueryBase script, ExecutionContext context) throws Exception;
}
