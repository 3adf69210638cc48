package ZenvoZo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A client's statement: its text, its tokens (joined they give the text again) and what it is. */
final class StatementInfo {
    private static final Pattern TOKEN = Pattern.compile(
            "\\s+|--[^\\n]*|#[^\\n]*|/\\*.*?(\\*/|\\z)|'(''|\\\\.|[^'\\\\])*'?|\"(\"\"|\\\\.|[^\"\\\\])*\"?|`(``|[^`])*`?|[\\w@$.]+|.",
            Pattern.DOTALL);
    private final String text;
    private final List<String> tokens = new ArrayList<>();
    private Query query;

    StatementInfo(String text) {
        this.text = text;
        Matcher m = TOKEN.matcher(text);
        while (m.find())
            tokens.add(m.group());
    }

    /** A statement with its parameter markers and, for one that returns rows, the columns the driver reports. */
    static StatementInfo prepare(String sql, Connection jdbc) {
        StatementInfo statement = new StatementInfo(sql);
        List<Integer> markers = new ArrayList<>();
        for (int i = 0; i < statement.tokens.size(); i++)
            if (statement.tokens.get(i).equals("?"))
                markers.add(i);
        ColumnList<ColumnInfo> columns = new ColumnList<>();
        if (statement.getKind() != StatementType.SELECT) {
            statement.query = new Query(markers, columns);
            return statement;
        }
        try (PreparedStatement ps = jdbc.prepareStatement(sql)) {
            ResultSetMetaData md = ps.getMetaData();
            for (int i = 1; md != null && i <= md.getColumnCount(); i++)
                columns.add(ColumnInfo.of(md.getTableName(i), md.getColumnLabel(i), md.getColumnType(i)));
        } catch (SQLException e) {
            // the driver tells the columns only with the rows; an error in the statement shows when it runs
        }
        statement.query = new SelectQuery(markers, columns);
        return statement;
    }

    static boolean isComment(String token) {
        return token.startsWith("--") || token.startsWith("#") || token.startsWith("/*");
    }

    String getText() {
        return text;
    }

    List<String> getTokens() {
        return tokens;
    }

    Query getQuery() {
        return query;
    }

    /** The first two words, in upper case. */
    List<String> getWords() {
        List<String> words = new ArrayList<>();
        for (String t : tokens)
            if (words.size() < 2 && Character.isLetter(t.charAt(0)))
                words.add(t.toUpperCase());
        return words;
    }

    CommandType getCommand() {
        return CommandType.of(getWords());
    }

    /** SELECT for the statements that return rows. */
    StatementType getKind() {
        switch (getCommand()) {
            case SELECT: case SHOW_TABLES: case SHOW_COLUMNS: case SHOW_OTHERS: case DESCRIBE: case EXEC: return StatementType.SELECT;
            default: return StatementType.UNKNOWN;
        }
    }
}
