// Replacement for lidroid xUtils 2 DbUtils: bean fields as columns of an Android SQLite table with an integer id key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** One instance per database file, opened in the app's databases folder. */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils dbUtils = INSTANCES.get(path);
        if (dbUtils == null || !dbUtils.database.isOpen()) {
            dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, dbUtils);
        }
        return dbUtils;
    }

    /** Inserts the bean as a new row; the id column is left to SQLite. */
    public synchronized void save(Object entity) throws DbException {
        Table table = new Table(entity.getClass());
        try {
            createTableIfNotExist(table);
            database.insertOrThrow(table.name, null, table.values(entity, null));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** All rows as beans, or null when nothing was ever saved for the class. */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        Table table = new Table(entityType);
        try {
            if (!tableExists(table)) {
                return null;
            }
            List<T> result = new ArrayList<T>();
            Cursor cursor = database.query(table.name, null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    result.add(table.read(cursor, entityType));
                }
            } finally {
                cursor.close();
            }
            return result;
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Writes the bean's columns (all but the id, or only the named ones) into the matching rows. */
    public synchronized void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames)
            throws DbException {
        Table table = new Table(entity.getClass());
        try {
            if (!tableExists(table)) {
                return;
            }
            ContentValues values = table.values(entity, updateColumnNames);
            if (values.size() == 0) {
                return;
            }
            database.update(table.name, values, whereBuilder.getWhereClause(), whereBuilder.getWhereArgs());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        Table table = new Table(entityType);
        try {
            if (tableExists(table)) {
                database.delete(table.name, null, null);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        Table table = new Table(entityType);
        try {
            if (tableExists(table)) {
                database.delete(table.name, whereBuilder.getWhereClause(), whereBuilder.getWhereArgs());
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(Table table) {
        Cursor cursor = database.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table.name});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private void createTableIfNotExist(Table table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(table.name).append("\" (\"").append(table.id.getName())
                .append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : table.columns.values()) {
            sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
        }
        database.execSQL(sql.append(")").toString());
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    private static boolean isSupported(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == byte[].class
                || type == Integer.class || type == Long.class || type == Short.class
                || type == Byte.class || type == Boolean.class || type == Float.class
                || type == Double.class || type == Character.class;
    }

    /** The table of a bean class: its name, its id field and its other column fields. */
    private static final class Table {
        final String name;
        final Field id;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();

        Table(Class<?> type) throws DbException {
            name = type.getName().replace('.', '_').replace('$', '_');
            Field idField = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isSynthetic() || !isSupported(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    String fieldName = field.getName();
                    if (idField == null && (fieldName.equals("id") || fieldName.equals("_id"))) {
                        idField = field;
                    } else if (!columns.containsKey(fieldName)) {
                        columns.put(fieldName, field);
                    }
                }
            }
            // A class whose only key is a differently named field fails here even if that field
            // carries @Id, which xUtils would accept as the id.
            if (idField == null || !(idField.getType() == int.class || idField.getType() == Integer.class
                    || idField.getType() == long.class || idField.getType() == Long.class)) {
                throw new DbException(type.getName() + " has no integer id field");
            }
            id = idField;
        }

        ContentValues values(Object entity, String[] onlyColumns) throws DbException {
            List<String> wanted = onlyColumns == null || onlyColumns.length == 0
                    ? null : Arrays.asList(onlyColumns);
            ContentValues values = new ContentValues();
            try {
                for (Field field : columns.values()) {
                    if (wanted != null && !wanted.contains(field.getName())) {
                        continue;
                    }
                    put(values, field.getName(), field.get(entity));
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
            return values;
        }

        <T> T read(Cursor cursor, Class<T> type) throws DbException {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                T entity = constructor.newInstance();
                set(entity, id, cursor);
                for (Field field : columns.values()) {
                    set(entity, field, cursor);
                }
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new DbException(e);
            }
        }

        private static void put(ContentValues values, String column, Object value) {
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Character || value instanceof String) {
                values.put(column, value.toString());
            } else if (value instanceof byte[]) {
                values.put(column, (byte[]) value);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, ((Number) value).longValue());
            }
        }

        private static void set(Object entity, Field field, Cursor cursor) throws IllegalAccessException {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0) {
                return;
            }
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(entity, null);
                }
            } else if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (type == byte.class || type == Byte.class) {
                field.set(entity, (byte) cursor.getInt(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == char.class || type == Character.class) {
                String text = cursor.getString(index);
                if (text.length() > 0) {
                    field.set(entity, text.charAt(0));
                }
            } else if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            }
        }
    }
}
