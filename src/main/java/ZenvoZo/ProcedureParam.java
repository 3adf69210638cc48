/*
 * Reads a procedure parameter's catalog row through CatalogItem. Names and descriptions come from
 * getAttribute; Direction, DataType, NumericPrecision, Length, NumericScale and Ordinal come from
 * getInt; IsNullable and IsRequired come from getBoolean.
 */
package ZenvoZo;

import java.util.Map;

/** An input or output of a stored procedure. */
public class ProcedureParam extends CatalogItem {
	public ProcedureParam(Map<String, String> values) {
		super(values);
	}

	public String getCatalog() {
		return getAttribute("CatalogName");
	}

	public String getSchema() {
		return getAttribute("SchemaName");
	}

	public String getProcedureName() {
		return getAttribute("ProcedureName");
	}

	public String getName() {
		return getAttribute("ColumnName");
	}

	/**
	 * The type as text, whereas getDataType returns the numeric DataType attribute.
	 */
	public String getDataTypeName() {
		return getAttribute("DataTypeName");
	}

	public String getDescription() {
		return getAttribute("Description");
	}

	public int getDirection() {
		return getInt("Direction");
	}

	public int getDataType() {
		return getInt("DataType");
	}

	public int getPrecision() {
		return getInt("NumericPrecision");
	}

	public int getLength() {
		return getInt("Length");
	}

	public int getScale() {
		return getInt("NumericScale");
	}

	public int getOrdinal() {
		return getInt("Ordinal");
	}

	public boolean isNullable() {
		return getBoolean("IsNullable");
	}

	public boolean isRequired() {
		return getBoolean("IsRequired");
	}
}
