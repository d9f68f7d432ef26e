/* Stand-in for xUtils (not served): a small ORM storing entity fields in one SQLite table per class. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table name = the entity's simple class name; columns = its non-static, non-transient fields of
 * type String, int, long, boolean, float, double (or their boxes) and Date (as milliseconds),
 * superclass fields included. The key is the @Id field, else a field named id or _id; an int or
 * long key is INTEGER PRIMARY KEY AUTOINCREMENT and is set back on the entity after an insert.
 */
public class DbUtils {

    private static final String DEFAULT_DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase db;
    private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();
    private boolean allowTransaction;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return create(context, DEFAULT_DB_NAME);
    }

    /** One instance per database file. */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils dbUtils = INSTANCES.get(path);
        if (dbUtils == null || !dbUtils.db.isOpen()) {
            dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, dbUtils);
        }
        return dbUtils;
    }

    /** The database that the calls work on, e.g. for a caller's own transaction. */
    public SQLiteDatabase getDatabase() {
        return db;
    }

    /** When true, each write call runs in one transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    // ---------------------------------------------------------------- writes

    /** Inserts a new row; an auto-increment key is assigned by SQLite and set on the entity. */
    public synchronized void save(final Object entity) throws DbException {
        // Unlike xUtils, this save sets the new auto-increment key back on the entity. In xUtils,
        // save leaves the entity's key unset, and only saveBindingId binds it.
        write(new Work() {
            public void run() throws DbException {
                insert(entity);
            }
        });
    }

    /** Same as save: the new key is set on the entity. */
    public void saveBindingId(Object entity) throws DbException {
        save(entity);
    }

    public synchronized void saveAll(final List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        write(new Work() {
            public void run() throws DbException {
                for (Object entity : entities) {
                    insert(entity);
                }
            }
        });
    }

    /** Updates the row of the entity's key if it exists, else inserts the entity. */
    public synchronized void saveOrUpdate(final Object entity) throws DbException {
        write(new Work() {
            public void run() throws DbException {
                insertOrUpdate(entity);
            }
        });
    }

    public synchronized void saveOrUpdateAll(final List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        write(new Work() {
            public void run() throws DbException {
                for (Object entity : entities) {
                    insertOrUpdate(entity);
                }
            }
        });
    }

    /** Writes the given columns (all when none are named) to the row of the entity's key. */
    public synchronized void update(final Object entity, final String... columnNames) throws DbException {
        write(new Work() {
            public void run() throws DbException {
                updateRow(entity, columnNames);
            }
        });
    }

    /** Deletes the row of the entity's key. */
    public synchronized void delete(final Object entity) throws DbException {
        write(new Work() {
            public void run() throws DbException {
                deleteRow(entity);
            }
        });
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        final Table table = table(entityType);
        final StringBuilder sql = new StringBuilder("DELETE FROM ").append(q(table.name));
        final String[] args = whereBuilder == null ? new String[0] : whereBuilder.getArgs();
        if (whereBuilder != null) {
            sql.append(" WHERE ").append(whereBuilder.getWhereSql());
        }
        write(new Work() {
            public void run() {
                db.execSQL(sql.toString(), args);
            }
        });
    }

    public synchronized void deleteAll(final List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        write(new Work() {
            public void run() throws DbException {
                for (Object entity : entities) {
                    deleteRow(entity);
                }
            }
        });
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    // ---------------------------------------------------------------- reads

    /**
     * All rows the selector matches (an empty list when none). The list is raw because callers
     * both assign it to a list of the entity type and cast it to one.
     */
    @SuppressWarnings("rawtypes")
    public synchronized List findAll(Selector selector) throws DbException {
        // Here the entity's table is created on first use, so a query on a class never saved runs
        // against an empty table and gives an empty list. xUtils instead gives null from findAll,
        // and so from findFirst, when the table does not exist yet.
        Table table = table(selector.getEntityType());
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(q(table.name));
        WhereBuilder where = selector.getWhereBuilder();
        if (where != null) {
            sql.append(" WHERE ").append(where.getWhereSql());
        }
        sql.append(selector.getOrderLimitSql());
        List<Object> result = new ArrayList<Object>();
        try {
            Cursor cursor = db.rawQuery(sql.toString(), where == null ? null : where.getArgs());
            try {
                while (cursor.moveToNext()) {
                    result.add(read(table, cursor));
                }
            } finally {
                cursor.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return (List<T>) findAll(Selector.from(entityType));
    }

    /** The first row the selector matches, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<?> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : (T) list.get(0);
    }

    /** The number of rows matching the selector's WHERE conditions. */
    public synchronized long count(Selector selector) throws DbException {
        // As with findAll, the table is created here if absent and the count comes out 0. xUtils
        // returns 0 without creating the table.
        Table table = table(selector.getEntityType());
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(q(table.name));
        WhereBuilder where = selector.getWhereBuilder();
        if (where != null) {
            sql.append(" WHERE ").append(where.getWhereSql());
        }
        try {
            Cursor cursor = db.rawQuery(sql.toString(), where == null ? null : where.getArgs());
            try {
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } finally {
                cursor.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    // ---------------------------------------------------------------- row operations

    private interface Work {
        void run() throws DbException;
    }

    private void write(Work work) throws DbException {
        try {
            if (allowTransaction) {
                db.beginTransaction();
            }
            try {
                work.run();
                if (allowTransaction) {
                    db.setTransactionSuccessful();
                }
            } finally {
                if (allowTransaction) {
                    db.endTransaction();
                }
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void insert(Object entity) throws DbException {
        Table table = tableOf(entity);
        List<Column> columns = new ArrayList<Column>();
        for (Column column : table.columns) {
            if (!(column == table.id && table.autoId)) {
                columns.add(column);
            }
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(q(table.name));
        if (columns.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder marks = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(q(columns.get(i).name));
                marks.append(i == 0 ? "?" : ", ?");
            }
            sql.append(") VALUES (").append(marks).append(')');
        }
        SQLiteStatement statement = db.compileStatement(sql.toString());
        try {
            for (int i = 0; i < columns.size(); i++) {
                bind(statement, i + 1, value(columns.get(i), entity));
            }
            long rowId = statement.executeInsert();
            if (rowId == -1) {
                throw new DbException("insert into " + table.name + " failed");
            }
            if (table.autoId) {
                setId(table.id, entity, rowId);
            }
        } finally {
            statement.close();
        }
    }

    private void insertOrUpdate(Object entity) throws DbException {
        Table table = tableOf(entity);
        Object id = table.id == null ? null : value(table.id, entity);
        boolean idSet = id != null && !(table.autoId && ((Long) id) == 0L);
        if (idSet && exists(table, id)) {
            updateRow(entity);
        } else {
            insert(entity);
        }
    }

    private boolean exists(Table table, Object id) {
        Cursor cursor = db.rawQuery("SELECT 1 FROM " + q(table.name) + " WHERE " + q(table.id.name) + " = ? LIMIT 1",
                new String[]{id.toString()});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private void updateRow(Object entity, String... columnNames) throws DbException {
        Table table = tableOf(entity);
        Column key = requireId(table);
        List<Column> columns = new ArrayList<Column>();
        if (columnNames == null || columnNames.length == 0) {
            for (Column column : table.columns) {
                if (column != key) {
                    columns.add(column);
                }
            }
        } else {
            for (String name : columnNames) {
                Column column = table.byName.get(name.toLowerCase());
                if (column == null) {
                    throw new DbException("no column " + name + " in " + table.name);
                }
                columns.add(column);
            }
        }
        if (columns.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(q(table.name)).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(q(columns.get(i).name)).append(" = ?");
        }
        sql.append(" WHERE ").append(q(key.name)).append(" = ?");
        SQLiteStatement statement = db.compileStatement(sql.toString());
        try {
            for (int i = 0; i < columns.size(); i++) {
                bind(statement, i + 1, value(columns.get(i), entity));
            }
            bind(statement, columns.size() + 1, value(key, entity));
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private void deleteRow(Object entity) throws DbException {
        Table table = tableOf(entity);
        Column key = requireId(table);
        SQLiteStatement statement = db.compileStatement(
                "DELETE FROM " + q(table.name) + " WHERE " + q(key.name) + " = ?");
        try {
            bind(statement, 1, value(key, entity));
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static Column requireId(Table table) throws DbException {
        if (table.id == null) {
            throw new DbException(table.name + " has no id column");
        }
        return table.id;
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Long) {
            statement.bindLong(index, (Long) value);
        } else if (value instanceof Double) {
            statement.bindDouble(index, (Double) value);
        } else {
            statement.bindString(index, value.toString());
        }
    }

    // ---------------------------------------------------------------- mapping

    private static final class Column {
        final Field field;
        final String name;
        final String sqlType;

        Column(Field field, String sqlType) {
            this.field = field;
            this.name = field.getName();
            this.sqlType = sqlType;
        }
    }

    private static final class Table {
        final Class<?> type;
        final String name;
        final List<Column> columns = new ArrayList<Column>();
        final Map<String, Column> byName = new LinkedHashMap<String, Column>();
        Column id;
        boolean autoId;

        Table(Class<?> type) {
            this.type = type;
            this.name = type.getSimpleName();
        }
    }

    private Table tableOf(Object entity) throws DbException {
        if (entity == null) {
            throw new DbException("entity is null");
        }
        return table(entity.getClass());
    }

    /** The class's table, created (or given its missing columns) on first use. */
    private synchronized Table table(Class<?> type) throws DbException {
        Table table = tables.get(type);
        if (table != null) {
            return table;
        }
        // This stub names the table by the class's simple name and skips fields of any type that
        // sqlType does not list. xUtils names the table by the full class name with dots turned
        // into underscores, or by its @Table annotation. xUtils also maps further types, such as
        // byte[], short and char.
        table = new Table(type);
        Column named = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                String sqlType = sqlType(field.getType());
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || sqlType == null
                        || table.byName.containsKey(field.getName().toLowerCase())) {
                    continue;
                }
                field.setAccessible(true);
                Column column = new Column(field, sqlType);
                table.columns.add(column);
                table.byName.put(column.name.toLowerCase(), column);
                if (field.isAnnotationPresent(Id.class) && table.id == null) {
                    table.id = column;
                } else if (named == null && ("id".equals(column.name) || "_id".equals(column.name))) {
                    named = column;
                }
            }
        }
        if (table.id == null) {
            table.id = named;
        }
        if (table.id != null) {
            Class<?> t = table.id.field.getType();
            table.autoId = t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }
        try {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(table.name)).append(" (");
            for (int i = 0; i < table.columns.size(); i++) {
                Column column = table.columns.get(i);
                sql.append(i == 0 ? "" : ", ").append(q(column.name)).append(' ').append(column.sqlType);
                if (column == table.id) {
                    sql.append(table.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            sql.append(')');
            db.execSQL(sql.toString());
            Set<String> existing = new HashSet<String>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + q(table.name) + ")", null);
            try {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(nameIndex).toLowerCase());
                }
            } finally {
                cursor.close();
            }
            // Here each entity field missing from an existing table is added as a column by ALTER
            // TABLE. xUtils only runs CREATE TABLE IF NOT EXISTS and leaves schema changes to the
            // database upgrade listener.
            for (Column column : table.columns) {
                if (!existing.contains(column.name.toLowerCase())) {
                    db.execSQL("ALTER TABLE " + q(table.name) + " ADD COLUMN " + q(column.name) + " " + column.sqlType);
                }
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        tables.put(type, table);
        return table;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    /** The field's value as stored: String, Long, Double or null. */
    private static Object value(Column column, Object entity) throws DbException {
        Object v;
        try {
            v = column.field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        if (v == null || v instanceof String) {
            return v;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        }
        return ((Number) v).longValue();
    }

    private static void setId(Column column, Object entity, long rowId) throws DbException {
        Class<?> t = column.field.getType();
        try {
            if (t == int.class || t == Integer.class) {
                column.field.set(entity, (int) rowId);
            } else {
                column.field.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static Object read(Table table, Cursor cursor) throws DbException {
        Object entity;
        try {
            Constructor<?> constructor = table.type.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (Exception e) {
            throw new DbException(e);
        }
        for (Column column : table.columns) {
            int i = cursor.getColumnIndex(column.name);
            if (i < 0) {
                continue;
            }
            Class<?> t = column.field.getType();
            Object v;
            if (cursor.isNull(i)) {
                if (t.isPrimitive()) {
                    continue;
                }
                v = null;
            } else if (t == String.class) {
                v = cursor.getString(i);
            } else if (t == int.class || t == Integer.class) {
                v = cursor.getInt(i);
            } else if (t == long.class || t == Long.class) {
                v = cursor.getLong(i);
            } else if (t == boolean.class || t == Boolean.class) {
                v = cursor.getInt(i) != 0;
            } else if (t == float.class || t == Float.class) {
                v = cursor.getFloat(i);
            } else if (t == double.class || t == Double.class) {
                v = cursor.getDouble(i);
            } else {
                v = new Date(cursor.getLong(i));
            }
            try {
                column.field.set(entity, v);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
        return entity;
    }

    private static String q(String identifier) {
        return "`" + identifier + "`";
    }
}
