package ZenvoZo;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Defines, defaults and validates the properties of a connection. A subclass gives the definitions as a flat
 * array of twelve fields per property (name, display name, type, default, allowed values, description,
 * required, category, documented, sensitive, password, flags); the documented properties of
 * {@link YouTubeDriverMetadata#buildConnectionProperties()} add their descriptions and the few they alone name.
 * Values come from the URL's tail ({@code Name=Value;Name='a;b'}) and the {@link Properties} argument, which
 * wins; names are matched without case.
 */
public abstract class ConnectionPropertiesBase {
	static final int NAME = 0, DISPLAY = 1, TYPE = 2, DEFAULT = 3, VALUES = 4, DESCRIPTION = 5, REQUIRED = 6,
			CATEGORY = 7, DOCUMENTED = 8, SENSITIVE = 9, PASSWORD = 10, FIELDS = 12;
	/** SQLStates: bad connection string, unknown property name, bad property value. */
	static final String BAD_URL = "08001", UNKNOWN_NAME = "HY092", BAD_VALUE = "HY024";
	/** Values never shown, whatever their definition says. */
	private static final List<String> HIDDEN = Arrays.asList("rtk", "oauthclientid", "oauthclientsecret");

	private Map<String, String[]> definitions;

	/** Whether a name outside the definitions is still accepted and passed on. */
	protected boolean matchesSyncKey(String propertyName) {
		return isConnector(propertyName);
	}

	/** Same question as {@link #matchesSyncKey(String)}, for subclasses that name it so. */
	protected boolean isConnector(String propertyName) {
		return false;
	}

	/** The definitions, twelve fields per property. */
	protected String[] getPropertyDefinitions() {
		return getPropertyTable();
	}

	/** Same as {@link #getPropertyDefinitions()}, for subclasses that name it so. */
	protected String[] getPropertyTable() {
		return new String[0];
	}

	/**
	 * Parses, validates and defaults the properties of a connection.
	 *
	 * @param url  the URL, with or without the {@code jdbc:youtube:} prefix; may be null
	 * @param info more properties, overriding the URL's; may be null
	 * @return every given property and every property with a default, keyed by lower-case name
	 * @throws SQLException for a malformed URL tail, an unknown name or a value outside the property's type or
	 *                      allowed values
	 */
	public Properties getProperties(String url, Properties info) throws SQLException {
		Map<String, String[]> defs = definitions();
		Properties result = new Properties();
		for (String[] def : defs.values()) {
			if (!def[DEFAULT].isEmpty()) {
				result.setProperty(key(def[NAME]), def[DEFAULT]);
			}
		}
		for (Map.Entry<String, String[]> given : collect(url, info).entrySet()) {
			String[] def = defs.get(given.getKey());
			String name = given.getValue()[0], value = given.getValue()[1];
			if (def == null && !matchesSyncKey(name)) {
				throw new SQLException("Unknown connection property '" + name + "'. See Driver.getPropertyInfo for "
						+ "the properties of " + YouTubeDriverMetadata.urlPrefix + " URLs.", UNKNOWN_NAME);
			}
			result.setProperty(given.getKey(), def == null ? value : validate(def, value));
		}
		return result;
	}

	/**
	 * Describes the documented properties with their current or default values (sensitive ones masked),
	 * descriptions, required flags and allowed values.
	 *
	 * @throws SQLException as {@link #getProperties(String, Properties)}
	 */
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		Properties values = getProperties(url, info);
		List<DriverPropertyInfo> list = new ArrayList<>();
		for (String[] def : definitions().values()) {
			if ("true".equalsIgnoreCase(def[DOCUMENTED])) {
				String value = values.getProperty(key(def[NAME]));
				boolean masked = value != null && !value.isEmpty() && isSensitive(def[NAME]);
				DriverPropertyInfo p = new DriverPropertyInfo(def[NAME], masked ? ConnectionPropertyList.MASK : value);
				p.description = def[DESCRIPTION].isEmpty() ? def[DISPLAY] : def[DESCRIPTION];
				p.required = "true".equalsIgnoreCase(def[REQUIRED]);
				p.choices = choices(def);
				list.add(p);
			}
		}
		return list.toArray(new DriverPropertyInfo[0]);
	}

	/** Whether the value of the named property is a secret that is never shown. */
	public boolean isSensitive(String propertyName) {
		if (propertyName == null) {
			return false;
		}
		String[] def = definitions().get(key(propertyName));
		return HIDDEN.contains(key(propertyName)) || def != null
				&& ("true".equalsIgnoreCase(def[SENSITIVE]) || "true".equalsIgnoreCase(def[PASSWORD]));
	}

	private static String key(String name) {
		return name.trim().toLowerCase(Locale.ROOT);
	}

	private static String[] choices(String[] def) {
		if (!def[VALUES].isEmpty()) {
			return def[VALUES].split(",");
		}
		return def[TYPE].equalsIgnoreCase("boolean") ? new String[] { "true", "false" } : null;
	}

	/** The value in its canonical form, or a refusal naming the property and what it accepts. */
	private String validate(String[] def, String value) throws SQLException {
		String v = value.trim(), type = def[TYPE].toLowerCase(Locale.ROOT);
		String[] choices = choices(def);
		if (v.isEmpty()) {
			return v;
		}
		if (type.equals("int") || type.equals("integer")) {
			try {
				return Integer.toString(Integer.parseInt(v));
			} catch (NumberFormatException e) {
				throw badValue(def, value, "an integer");
			}
		}
		if (choices == null) {
			return value;
		}
		for (String choice : choices) {
			if (choice.trim().equalsIgnoreCase(v)) {
				return choice.trim();
			}
		}
		throw badValue(def, value, "one of " + String.join(", ", choices));
	}

	private static SQLException badValue(String[] def, String value, String expected) {
		return new SQLException("Invalid value '" + value + "' for connection property '" + def[NAME] + "': expected "
				+ expected + ".", BAD_VALUE);
	}

	/** The given properties, keyed by lower-case name, each as {name as given, value}. */
	private static Map<String, String[]> collect(String url, Properties info) throws SQLException {
		Map<String, String[]> out = new LinkedHashMap<>();
		String s = url == null ? "" : url;
		String prefix = YouTubeDriverMetadata.urlPrefix;
		if (s.regionMatches(true, 0, prefix, 0, prefix.length())) {
			s = s.substring(prefix.length());
		}
		int i = 0, n = s.length();
		while (i < n) {
			int semi = s.indexOf(';', i), eq = s.indexOf('=', i);
			semi = semi < 0 ? n : semi;
			if (eq < 0 || eq > semi) {
				if (!s.substring(i, semi).trim().isEmpty()) {
					throw new SQLException("Invalid connection string segment '" + s.substring(i, semi).trim()
							+ "': expected Name=Value.", BAD_URL);
				}
				i = semi + 1;
				continue;
			}
			String name = s.substring(i, eq).trim(), value;
			int j = eq + 1;
			while (j < n && Character.isWhitespace(s.charAt(j))) {
				j++;
			}
			if (j < n && (s.charAt(j) == '\'' || s.charAt(j) == '"')) {
				char quote = s.charAt(j);
				StringBuilder b = new StringBuilder();
				for (j++; j < n && (s.charAt(j) != quote || j + 1 < n && s.charAt(j + 1) == quote); j++) {
					b.append(s.charAt(j));
					j += s.charAt(j) == quote ? 1 : 0;
				}
				semi = s.indexOf(';', j);
				semi = semi < 0 ? n : semi;
				if (j >= n || !s.substring(j + 1, semi).trim().isEmpty()) {
					throw new SQLException("Invalid quoted value of connection property '" + name + "'.", BAD_URL);
				}
				value = b.toString();
			} else {
				value = s.substring(j, semi).trim();
			}
			if (name.isEmpty()) {
				throw new SQLException("A connection string segment has no property name.", BAD_URL);
			}
			out.put(key(name), new String[] { name, value });
			i = semi + 1;
		}
		if (info != null) {
			for (String name : info.stringPropertyNames()) {
				out.put(key(name), new String[] { name, info.getProperty(name) });
			}
		}
		return out;
	}

	/** Lower-case name → definition: the subclass's table, then the documented list's descriptions and rows. */
	private synchronized Map<String, String[]> definitions() {
		if (definitions == null) {
			Map<String, String[]> defs = new LinkedHashMap<>();
			String[] flat = getPropertyDefinitions();
			for (int i = 0; i + FIELDS <= flat.length; i += FIELDS) {
				defs.put(key(flat[i]), Arrays.copyOfRange(flat, i, i + FIELDS));
			}
			ConnectionPropertyList documented = YouTubeDriverMetadata.buildConnectionProperties();
			for (int i = 0; i < documented.size(); i++) {
				ConnectionParams row = documented.getRow(i);
				String name = row.get("PropertyName");
				String[] def = defs.get(key(name));
				if (def == null) {
					def = new String[] { name, row.get("Name"), row.get("Type"), row.get("Default"), row.get("Values"),
							"", row.get("Required"), row.get("Category"), "", "false", "false", "" };
					defs.put(key(name), def);
				}
				def[DOCUMENTED] = "true";
				def[DESCRIPTION] = def[DESCRIPTION].isEmpty() ? row.get("ShortDescription") : def[DESCRIPTION];
				def[SENSITIVE] = "true".equalsIgnoreCase(row.get("IsSensitive")) ? "true" : def[SENSITIVE];
			}
			for (String name : YouTubeDriverMetadata.getSensitivePropertyNames()) {
				String[] def = defs.get(key(name));
				if (def != null) {
					def[SENSITIVE] = "true";
				}
			}
			definitions = defs;
		}
		return definitions;
	}
}
