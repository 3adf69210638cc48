/*
 * Three constants, And, Or and Not, with no fields or methods of their own.
 */
package ZenvoZo;

public enum LogicalOperator {
	And, Or, Not
}
