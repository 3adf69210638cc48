/*
 * Marker interface extending PartTemplate without adding any members.
 */
package ZenvoZo;

public interface FormDataTemplate
	extends PartTemplate
{
}
