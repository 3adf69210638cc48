package ZenvoZo;

public final class EmptyNamedNode extends NamedNodeBase implements Evaluable {

    private final ParentNode parent;

    public EmptyNamedNode(ParentNode parent) {
        super(null, null);
        this.parent = parent;
    }

    public EmptyNamedNode(String name, ParentNode parent) {
        super(name, name);
        this.parent = parent;
    }

    @Override
    public Expression getParent() {
        return parent;
    }

    @Override
    public boolean isNamed(String name) {
        // Never matches, even for the name given to the constructor.
        return false;
    }

    @Override
    public boolean hasParent() {
        return parent != null;
    }

    @Override
    public Value getRoot() {
        if (hasParent()) {
            return parent.getRoot();
        } else {
            // With no parent the root is an empty value, not null.
            return Value.empty();
        } // if
    }

    @Override
    public Object clone() {
        // The clone keeps this node's key and shares its parent.
        EmptyNamedNode node = new EmptyNamedNode(getKey(), this.parent);
        node.copyFrom(this);
        return node;
    }

    @Override
    public boolean hasName() {
        return getName() != null;
    }

}
