package ZenvoZo;

/**
 * The <code>Ranker</code> interface assigns a rank to
 * <code>Evaluable</code> objects.
 *
 * @param <T> The <code>Evaluable</code> class type to rank.
 */
public interface Ranker<T extends Evaluable> {

    /**
     * This method assigns a rank (or weight) to a given evaluable node.
     *
     * @param node The node to assign a rank to.
     * @return the rank assigned.
     */
    int rank(T node);

}
