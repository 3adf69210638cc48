package ZenvoZo;

/** The base of the key parameter beans. */
class KeyBase implements Cloneable {
    @Override
    public Object clone() throws CloneNotSupportedException { return super.clone(); }
}
