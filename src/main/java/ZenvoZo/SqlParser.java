package ZenvoZo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Splits a statement into tokens and describes it for the gateway: kind, parameter markers, result columns. */
final class SqlParser {
    private static final Pattern TOKEN = Pattern.compile(
            "\\s+|--[^\\n]*|#[^\\n]*|/\\*.*?(\\*/|\\z)|'(''|\\\\.|[^'\\\\])*'?|\"(\"\"|\\\\.|[^\"\\\\])*\"?|`(``|[^`])*`?|[\\w@$.]+|.",
            Pattern.DOTALL);

    private SqlParser() {
    }

    /** The tokens of the text; joined they give the text again. */
    static List<String> tokenize(String sql) {
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(sql);
        while (m.find())
            tokens.add(m.group());
        return tokens;
    }

    static boolean isComment(String token) {
        return token.startsWith("--") || token.startsWith("#") || token.startsWith("/*");
    }

    /** A statement with its parameter markers and, for one that returns rows, the columns the driver reports. */
    static StatementInfo prepare(String sql, Connection jdbc) throws Exception {
        List<String> tokens = tokenize(sql);
        List<Integer> markers = new ArrayList<>();
        for (int i = 0; i < tokens.size(); i++)
            if (tokens.get(i).equals("?"))
                markers.add(i);
        StatementInfo info = new StatementInfo(sql, tokens, null);
        if (info.getKind() != StatementType.SELECT)
            return new StatementInfo(sql, tokens, new Query(markers, new ColumnList<>()));
        ColumnList<ColumnInfo> columns = new ColumnList<>();
        try (PreparedStatement ps = jdbc.prepareStatement(sql)) {
            ResultSetMetaData md = ps.getMetaData();
            for (int i = 1; md != null && i <= md.getColumnCount(); i++)
                columns.add(ColumnInfo.of(md.getTableName(i), md.getColumnLabel(i), md.getColumnType(i)));
        } catch (java.sql.SQLException e) {
            // the driver tells the columns only with the rows; an error in the statement shows when it runs
        }
        return new StatementInfo(sql, tokens, new SelectQuery(markers, columns));
    }

    static ParsedStatement parse(StatementInfo statement) {
        return new ParsedStatement(statement.getText(), statement.getTokens(), statement.getKind());
    }
}
