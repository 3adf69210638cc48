package ZenvoZo;

/** A session's state: the gateway's global variables and its own session variables. */
final class Cube {
    public final VariableSet global;
    public final VariableSet session = new VariableSet();

    Cube(VariableSet global) {
        this.global = global;
        session.putAll(global);
    }

    Cube getVariables() {
        return this;
    }
}
