package ZenvoZo;

/** A parameter of an updategram statement: the column it stands for and its value. */
public class SyncParameter {
	public String name;
	public Object value;

	public SyncParameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
