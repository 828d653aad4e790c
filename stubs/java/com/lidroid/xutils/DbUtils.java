package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Stands in for xUtils' DbUtils (com.lidroid.xutils, not served by any registry): keeps plain Java
 * objects in an SQLite database of the app (android.database.sqlite). One table per class, named
 * after the class name with dots replaced by underscores; one column per int, long or String field
 * (inherited ones included, static and transient ones left out: the app's entities hold no others). The key is the field marked @Id, else the field
 * named "id"; an integer key is AUTOINCREMENT unless marked @NoAutoIncrement, and then a value of 0
 * means "not set yet". Tables are created on the first save. All values go in as SQL parameters.
 * No transactions: saveAll stops at the first failing row and the rows before it stay.
 */
public class DbUtils {

    private static final String DEFAULT_DB_NAME = "xUtils.db";

    /** One open DbUtils per database name (and application). */
    private static final HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

    private final Context context;
    private final String dbName;
    private final SQLiteDatabase database;

    private DbUtils(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
        this.database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static DbUtils create(Context context) {
        return create(context, DEFAULT_DB_NAME);
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DbUtils dao = daoMap.get(dbName);
        if (dao == null || dao.context != appContext || !dao.database.isOpen()) {
            dao = new DbUtils(appContext, dbName);
            daoMap.put(dbName, dao);
        }
        return dao;
    }

    public void close() {
        synchronized (DbUtils.class) {
            if (daoMap.get(dbName) == this) {
                daoMap.remove(dbName);
            }
        }
        database.close();
    }

    // ------------------------------------------------------------------ writing

    public void save(Object entity) throws DbException {
        Table table = Table.get(entity.getClass());
        createTableIfNotExist(table);
        List<String> names = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        for (Field field : table.columns) {
            Object value = table.valueOf(field, entity);
            if (field == table.id && table.autoIncrement && isUnsetId(value)) {
                continue; // the database numbers the row
            }
            names.add(quote(field.getName()));
            values.add(value);
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(table.name))
                .append(" (").append(join(names)).append(") VALUES (");
        for (int i = 0; i < names.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        execNonQuery(sql.append(")").toString(), values.toArray());
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        for (Object entity : entities) {
            save(entity);
        }
    }

    /** Sets the given columns to the entity's values in the rows that match the condition. */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        Table table = Table.get(entity.getClass());
        if (!tableIsExist(table)) {
            return;
        }
        List<String> sets = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        for (String columnName : updateColumnNames) {
            Field field = table.column(columnName);
            if (field == null) {
                throw new DbException("no column " + columnName + " in " + table.name);
            }
            sets.add(quote(field.getName()) + "=?");
            values.add(table.valueOf(field, entity));
        }
        String sql = "UPDATE " + quote(table.name) + " SET " + join(sets);
        if (whereBuilder != null) {
            sql += " WHERE " + whereBuilder.toString();
            values.addAll(Arrays.asList(whereBuilder.getBindArgs()));
        }
        execNonQuery(sql, values.toArray());
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        Table table = Table.get(entityType);
        if (!tableIsExist(table)) {
            return;
        }
        execNonQuery("DELETE FROM " + quote(table.name) + " WHERE " + quote(table.idName()) + "=?",
                new Object[]{idValue});
    }

    /** Deletes the rows of the given entities, found by their keys. */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        for (Object entity : entities) {
            Table table = Table.get(entity.getClass());
            deleteById(entity.getClass(), table.valueOf(table.key(), entity));
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS " + quote(Table.get(entityType).name), new Object[0]);
    }

    // ------------------------------------------------------------------ reading

    /** All rows of the class's table, in key order; null when the table does not exist yet. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        Table table = Table.get(entityType);
        if (!tableIsExist(table)) {
            return null;
        }
        return query(table, "SELECT * FROM " + quote(table.name), new String[0]);
    }

    /** The row with that key, or null. */
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Table table = Table.get(entityType);
        if (!tableIsExist(table)) {
            return null;
        }
        List<T> list = query(table, "SELECT * FROM " + quote(table.name) + " WHERE "
                + quote(table.idName()) + "=? LIMIT 1", new String[]{String.valueOf(idValue)});
        return list.isEmpty() ? null : list.get(0);
    }

    // ------------------------------------------------------------------ SQL

    private void execNonQuery(String sql, Object[] bindArgs) throws DbException {
        try {
            database.execSQL(sql, bindArgs);
        } catch (SQLiteException e) {
            throw new DbException(e);
        } catch (IllegalStateException e) { // database already closed
            throw new DbException(e);
        }
    }

    private <T> ArrayList<T> query(Table table, String sql, String[] selectionArgs) throws DbException {
        ArrayList<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T entity = (T) table.newEntity();
                for (Field field : table.columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        table.setFrom(field, entity, cursor, index);
                    }
                }
                result.add(entity);
            }
        } catch (SQLiteException e) {
            throw new DbException(e);
        } catch (IllegalStateException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private boolean tableIsExist(Table table) throws DbException {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{table.name});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (SQLiteException e) {
            throw new DbException(e);
        } catch (IllegalStateException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void createTableIfNotExist(Table table) throws DbException {
        List<String> definitions = new ArrayList<String>();
        for (Field field : table.columns) {
            String definition = quote(field.getName()) + " " + Table.sqlType(field.getType());
            if (field == table.id) {
                definition += table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY";
            }
            definitions.add(definition);
        }
        if (table.id == null) {
            definitions.add(0, "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        execNonQuery("CREATE TABLE IF NOT EXISTS " + quote(table.name) + " (" + join(definitions) + ")",
                new Object[0]);
    }

    private static boolean isUnsetId(Object value) {
        return value == null || ((Number) value).longValue() == 0;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ class → table

    /** How one entity class maps onto its table. */
    private static final class Table {

        private static final HashMap<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

        final Class<?> type;
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        /** The key field; null when the class has none (the table then gets its own "id"). */
        final Field id;
        final boolean autoIncrement;

        static synchronized Table get(Class<?> type) {
            Table table = tables.get(type);
            if (table == null) {
                table = new Table(type);
                tables.put(type, table);
            }
            return table;
        }

        private Table(Class<?> type) {
            this.type = type;
            // The table name always comes from the class name, while xUtils takes a name given
            // with its @Table annotation when one is present.
            this.name = type.getName().replace('.', '_');
            Field idField = null;
            Field namedId = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isSynthetic() || sqlType(field.getType()) == null
                            || column(field.getName()) != null) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add(field);
                    if (field.isAnnotationPresent(Id.class)) {
                        idField = field;
                    } else if ("id".equals(field.getName()) || "_id".equals(field.getName())) {
                        namedId = field;
                    }
                }
            }
            this.id = idField != null ? idField : namedId;
            this.autoIncrement = id != null && !id.isAnnotationPresent(NoAutoIncrement.class)
                    && isIntegerType(id.getType());
        }

        Field column(String columnName) {
            for (Field field : columns) {
                if (field.getName().equals(columnName)) {
                    return field;
                }
            }
            return null;
        }

        String idName() {
            return id != null ? id.getName() : "id";
        }

        Field key() throws DbException {
            if (id == null) {
                throw new DbException(type.getName() + " has no id field");
            }
            return id;
        }

        Object newEntity() throws DbException {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (Exception e) {
                throw new DbException("can not create " + type.getName(), e);
            }
        }

        /** The field's value as an SQL parameter. */
        Object valueOf(Field field, Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setFrom(Field field, Object entity, Cursor cursor, int index) throws DbException {
            Class<?> t = field.getType();
            if (cursor.isNull(index)) {
                if (!t.isPrimitive()) {
                    set(field, entity, null);
                }
                return;
            }
            Object value;
            if (t == int.class || t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(index);
            } else {
                value = cursor.getString(index);
            }
            set(field, entity, value);
        }

        private static void set(Field field, Object entity, Object value) throws DbException {
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        private static boolean isIntegerType(Class<?> t) {
            return t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }

        /** The column type for a field type; null for types that are not stored. */
        static String sqlType(Class<?> t) {
            if (isIntegerType(t)) {
                return "INTEGER";
            } else if (t == String.class) {
                return "TEXT";
            }
            return null;
        }
    }
}
