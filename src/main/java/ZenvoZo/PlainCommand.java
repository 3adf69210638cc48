/*
 * Declares no members; all behaviour comes from CommandBase.
 */
package ZenvoZo;

class PlainCommand extends CommandBase
{
}
