package ZenvoZo;

/** A node of a tree; NodeHolder adds the parent link. */
public interface Node {
}
