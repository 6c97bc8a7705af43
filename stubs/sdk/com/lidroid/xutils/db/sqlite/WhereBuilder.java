// Replacement for lidroid xUtils 2: a one-condition WHERE clause whose value is bound as a parameter.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

    private final String whereClause;
    private final String[] whereArgs;

    private WhereBuilder(String whereClause, String[] whereArgs) {
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
    }

    /** For example b("UserId", "=", 5) gives {@code "UserId" = ?} with the argument "5". */
    public static WhereBuilder b(String columnName, String op, Object value) {
        String arg;
        if (value instanceof Boolean) {
            arg = ((Boolean) value) ? "1" : "0";
        } else {
            arg = String.valueOf(value);
        }
        return new WhereBuilder("\"" + columnName + "\" " + op + " ?", new String[]{arg});
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }
}
