/*
 * Declares no members; all behaviour comes from BuiltinFunction.
 */
package ZenvoZo;

class DefaultFunction extends BuiltinFunction 
{
}
