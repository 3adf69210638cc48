package ZenvoZo;

import java.util.ArrayList;
import java.util.List;

/** An open element of an {@link XmlScanner}: its qualified name and the namespaces it declares. */
public class ElementInfo {
    private final String name;
    final List<XmlNamespace> namespaces = new ArrayList<>();

    public ElementInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
