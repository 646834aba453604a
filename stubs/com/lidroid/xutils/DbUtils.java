// Stand-in for xUtils 2's DbUtils: stores entities in SQLite (android.database.sqlite), one table per class
// (named after the class), one column per plain field (found by reflection, superclasses included), the @Id field
// (else a field "id" or "_id") as primary key, autoincrement for int/long ids that are not set. Values are bound
// as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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

public class DbUtils {

    private static final Map<String, DbUtils> INSTANCES = new HashMap<>();
    private static final Map<Class<?>, Table> TABLES = new HashMap<>();

    private final SQLiteDatabase database;
    private final Set<String> createdTables = new HashSet<>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** The DbUtils of the database dbName in the app's database folder (one instance per name). */
    public static synchronized DbUtils create(Context context, String dbName) {
        DbUtils dao = INSTANCES.get(dbName);
        if (dao == null || !dao.database.isOpen()) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            dao = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(dbName, dao);
        }
        return dao;
    }

    public void save(Object entity) throws DbException {
        try {
            insert(entity, false);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        inTransaction(entities, false);
    }

    /** Inserts the entity, or replaces the row with its id when it has one. */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            insert(entity, true);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        inTransaction(entities, true);
    }

    public void delete(Object entity) throws DbException {
        if (entity == null) {
            return;
        }
        try {
            Table table = table(entity.getClass());
            Object id = table.id.get(entity);
            if (id == null) {
                throw new DbException("entity id is null: " + entity.getClass().getName());
            }
            database.delete(quote(table.name), quote(table.idColumn) + " = ?", new String[]{toArg(id)});
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        try {
            Table table = table(entityType);
            String where = whereBuilder == null ? null : whereBuilder.getWhereClause();
            String[] args = whereBuilder == null ? null : whereBuilder.getArgs().toArray(new String[0]);
            database.delete(quote(table.name), where == null || where.isEmpty() ? null : where, args);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Table table = table(entityType);
        List<T> list = query(entityType, "SELECT * FROM " + quote(table.name) + " WHERE " + quote(table.idColumn)
                + " = ? LIMIT 1", new String[]{toArg(idValue)});
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = (List<T>) query(selector.getEntityType(),
                selector.limit(1).toSql(table(selector.getEntityType()).name),
                selector.getArgs().toArray(new String[0]));
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector.getEntityType(), selector.toSql(table(selector.getEntityType()).name),
                selector.getArgs().toArray(new String[0]));
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** Drops every table of this database. */
    public void dropDb() throws DbException {
        List<String> names = new ArrayList<>();
        try (Cursor c = database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'sqlite_sequence'"
                        + " AND name <> 'android_metadata'", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        try {
            for (String name : names) {
                database.execSQL("DROP TABLE " + quote(name));
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        synchronized (createdTables) {
            createdTables.clear();
        }
    }

    private void inTransaction(List<?> entities, boolean replace) throws DbException {
        if (entities == null) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(entity, replace);
            }
            database.setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            database.endTransaction();
        }
    }

    private void insert(Object entity, boolean replace) throws DbException {
        if (entity == null) {
            return;
        }
        Table table = table(entity.getClass());
        try {
            Object id = table.id.get(entity);
            boolean generateId = table.autoIncrement && (id == null || ((Number) id).longValue() == 0);
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                Field field = column.getValue();
                if (field == table.id && generateId) {
                    continue;
                }
                putValue(values, quote(column.getKey()), field.get(entity));
            }
            long rowId = replace && !generateId
                    ? database.insertWithOnConflict(quote(table.name), null, values, SQLiteDatabase.CONFLICT_REPLACE)
                    : database.insertOrThrow(quote(table.name), null, values);
            if (rowId == -1) {
                throw new DbException("insert into " + table.name + " failed");
            }
            if (generateId) {
                Class<?> type = table.id.getType();
                if (type == int.class || type == Integer.class) {
                    table.id.set(entity, (int) rowId);
                } else {
                    table.id.set(entity, rowId);
                }
            }
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> entityType, String sql, String[] args) throws DbException {
        Table table = table(entityType);
        List<T> result = new ArrayList<>();
        try (Cursor c = database.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                T entity = table.newInstance(entityType);
                for (int i = 0; i < c.getColumnCount(); i++) {
                    Field field = table.columns.get(c.getColumnName(i));
                    if (field != null && !c.isNull(i)) {
                        field.set(entity, readValue(c, i, field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
        return result;
    }

    /** The table of entityType, created in this database on first use. */
    private Table table(Class<?> entityType) throws DbException {
        Table table;
        synchronized (TABLES) {
            table = TABLES.get(entityType);
            if (table == null) {
                table = new Table(entityType);
                TABLES.put(entityType, table);
            }
        }
        synchronized (createdTables) {
            if (!createdTables.contains(table.name)) {
                try {
                    database.execSQL(table.createSql());
                } catch (RuntimeException e) {
                    throw new DbException(e);
                }
                createdTables.add(table.name);
            }
        }
        return table;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }

    private static boolean isColumnType(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class || type == Float.class
                || type == Double.class || type == Character.class || type == byte[].class
                || Date.class.isAssignableFrom(type);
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

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(column, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object readValue(Cursor c, int i, Class<?> type) throws ReflectiveOperationException {
        if (type == String.class) {
            return c.getString(i);
        } else if (type == int.class || type == Integer.class) {
            return c.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return c.getLong(i);
        } else if (type == short.class || type == Short.class) {
            return c.getShort(i);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) c.getInt(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (type == float.class || type == Float.class) {
            return c.getFloat(i);
        } else if (type == double.class || type == Double.class) {
            return c.getDouble(i);
        } else if (type == char.class || type == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? '\0' : s.charAt(0);
        } else if (type == byte[].class) {
            return c.getBlob(i);
        } else if (Date.class.isAssignableFrom(type)) {
            return type.getConstructor(long.class).newInstance(c.getLong(i));
        }
        return null;
    }

    /** The columns of one entity class. */
    private static final class Table {
        final String name;
        final Map<String, Field> columns = new LinkedHashMap<>();
        Field id;
        String idColumn;
        final boolean autoIncrement;

        Table(Class<?> type) throws DbException {
            name = type.getName().replace('.', '_');
            Field fallbackId = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || !isColumnType(f.getType()) || columns.containsKey(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    Id idAnnotation = f.getAnnotation(Id.class);
                    String column = f.getName();
                    if (idAnnotation != null && id == null) {
                        id = f;
                        if (!idAnnotation.column().isEmpty()) {
                            column = idAnnotation.column();
                        }
                        idColumn = column;
                    } else if (fallbackId == null && ("id".equals(column) || "_id".equals(column))) {
                        fallbackId = f;
                    }
                    columns.put(column, f);
                }
            }
            if (id == null) {
                id = fallbackId;
                idColumn = fallbackId == null ? null : fallbackId.getName();
            }
            if (id == null) {
                throw new DbException("the id of " + type.getName() + " is not found (no @Id, id or _id field)");
            }
            Class<?> idType = id.getType();
            autoIncrement = idType == int.class || idType == Integer.class || idType == long.class
                    || idType == Long.class;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
            sql.append(quote(idColumn)).append(autoIncrement ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                if (column.getValue() != id) {
                    sql.append(", ").append(quote(column.getKey())).append(' ').append(sqlType(column.getValue().getType()));
                }
            }
            return sql.append(')').toString();
        }

        <T> T newInstance(Class<T> type) throws ReflectiveOperationException {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
    }
}
