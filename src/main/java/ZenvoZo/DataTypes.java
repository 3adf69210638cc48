package ZenvoZo;

/** The type names of the connection's SQL. */
public class DataTypes {
	public String getName(int sqlType) {
		return TypeMetadata.getTypeName(sqlType);
	}
}
