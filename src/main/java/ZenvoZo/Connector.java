package ZenvoZo;

/** What functions reach through: the cubes (session states) by id. */
public interface Connector {
    Object getCube(String id);
}
