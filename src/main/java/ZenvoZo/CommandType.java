package ZenvoZo;

import java.util.List;

/** The kind of a client's command, which decides the privilege it needs. */
enum CommandType {
    /**
     * of never returns COM_FIELD_LIST or SELECT_VARIABLE.
     */
    ALTER, COM_FIELD_LIST, CREATE_DATABASE, CREATE_USER, CREATE_TABLE, DROP, DELETE, GRANT, INSERT, REVOKE,
    SHOW_COLUMNS, SHOW_TABLES, SHOW_OTHERS, SELECT, SELECT_VARIABLE, SET, UPSERT, UPDATE, USE, EXEC, OTHERS, DESCRIBE;

    /** The command of a statement from its first two words (upper case). */
    static CommandType of(List<String> words) {
        // Missing words become "", so an empty list gives OTHERS and a lone CREATE gives
        // CREATE_TABLE. Matching is exact, so lower-case words also fall through to OTHERS.
        String w = words.isEmpty() ? "" : words.get(0), w2 = words.size() > 1 ? words.get(1) : "";
        switch (w) {
            case "SELECT": case "WITH": case "VALUES": return SELECT;
            case "INSERT": case "REPLACE": return INSERT;
            case "UPDATE": return UPDATE;
            case "UPSERT": return UPSERT;
            case "DELETE": return DELETE;
            case "DROP": return DROP;
            case "ALTER": return ALTER;
            case "GRANT": return GRANT;
            case "REVOKE": return REVOKE;
            case "SET": return SET;
            case "USE": return USE;
            case "EXEC": case "EXECUTE": case "CALL": return EXEC;
            case "DESCRIBE": case "DESC": case "EXPLAIN": return DESCRIBE;
            case "CREATE":
                // Only the second word decides here: CREATE VIEW or CREATE INDEX, for example,
                // count as CREATE_TABLE.
                return w2.equals("USER") ? CREATE_USER : w2.equals("DATABASE") || w2.equals("SCHEMA") ? CREATE_DATABASE : CREATE_TABLE;
            case "SHOW":
                // SHOW DATABASES or any other SHOW form that is not TABLES, COLUMNS or FIELDS
                // gives SHOW_OTHERS.
                return w2.equals("TABLES") ? SHOW_TABLES : w2.equals("COLUMNS") || w2.equals("FIELDS") ? SHOW_COLUMNS : SHOW_OTHERS;
            default: return OTHERS;
        }
    }
}
