package ZenvoZo;

/** A named statement parameter and its value. */
public class ParamDescriptor implements Cloneable {
    private final String name;
    private final Object value;

    public ParamDescriptor(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public Object clone() {
        return new ParamDescriptor(name, value);
    }
}
