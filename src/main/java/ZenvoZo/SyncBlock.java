package ZenvoZo;

import java.util.ArrayList;

/** The statements of one {@code <sync>} block of an updategram. */
public class SyncBlock extends ArrayList<SyncStatement> {
}
