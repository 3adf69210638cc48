/*
 * Adds reset and parent get/set to Node; every object already supplies hashCode.
 */
package ZenvoZo;

public interface NodeHolder extends Node 
{
    public void reset();
    public Node getParent();
    public void setParent(Node parent);
    @Override
    public int hashCode();

}
