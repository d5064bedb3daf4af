/*
 * Stand-in for LitePal (an ORM over Android's SQLite, not served by any registry): the queries the
 * app makes. Tables come from the classes that assets/litepal.xml maps; values go as parameters.
 */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.crud.LitePalSupport;

public class LitePal {

    private static Context openedFor;
    private static SQLiteDatabase database;

    public static <T> List<T> findAll(Class<T> modelClass) {
        return where("1 = 1").find(modelClass);
    }

    /** conditions[0] is the WHERE clause, the rest its arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static class FluentQuery {
        private final String[] conditions;

        FluentQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String[] args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
            List<T> found = new ArrayList<>();
            try (Cursor cursor = database().query(table(modelClass), null, conditions[0], args, null, null, "id")) {
                while (cursor.moveToNext()) {
                    T model = modelClass.getDeclaredConstructor().newInstance();
                    for (Field field : columns(modelClass)) {
                        int index = cursor.getColumnIndexOrThrow(field.getName().toLowerCase());
                        if (cursor.isNull(index)) continue;
                        Class<?> type = field.getType();
                        // Any type not listed below is read as a double here, so a Date field
                        // fails on set, where LitePal itself stores and reads Date fields.
                        if (type == String.class) field.set(model, cursor.getString(index));
                        else if (type == int.class || type == Integer.class) field.set(model, cursor.getInt(index));
                        else if (type == long.class || type == Long.class) field.set(model, cursor.getLong(index));
                        else if (type == boolean.class || type == Boolean.class) field.set(model, cursor.getInt(index) != 0);
                        else if (type == float.class || type == Float.class) field.set(model, cursor.getFloat(index));
                        else field.set(model, cursor.getDouble(index));
                    }
                    ((LitePalSupport) model).assignBaseObjId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                    found.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return found;
        }

        public <T> T findFirst(Class<T> modelClass) {
            List<T> found = find(modelClass);
            return found.isEmpty() ? null : found.get(0);
        }
    }

    public static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The fields a table stores: the model's own, neither static nor transient. */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    public static synchronized SQLiteDatabase database() {
        Context context = LitePalApplication.getContext();
        if (database == null || openedFor != context) {
            String settings = asset(context, "litepal.xml");
            Matcher name = Pattern.compile("<dbname\\s+value=\"([^\"]+)\"").matcher(settings);
            final List<String> tables = new ArrayList<>();
            Matcher mapping = Pattern.compile("<mapping\\s+class=\"([^\"]+)\"").matcher(settings);
            while (mapping.find()) tables.add(mapping.group(1));
            // A litepal.xml without a dbname falls back to litepal.db here, where LitePal itself
            // throws an exception saying the dbname is not defined.
            database = new SQLiteOpenHelper(context, (name.find() ? name.group(1) : "litepal") + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    try {
                        for (String className : tables) db.execSQL(createTable(Class.forName(className)));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }

                // The version here is always 1 and this does nothing, so a raised version or a new
                // mapped field never alters an existing table, unlike LitePal, which upgrades its
                // tables when the version in litepal.xml rises.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
            openedFor = context;
        }
        return database;
    }

    private static String createTable(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(modelClass))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            Class<?> type = field.getType();
            String kind = type == String.class ? "TEXT"
                    : type == float.class || type == double.class || type == Float.class || type == Double.class ? "REAL" : "INTEGER";
            sql.append(", ").append(field.getName().toLowerCase()).append(' ').append(kind);
        }
        return sql.append(')').toString();
    }

    private static String asset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("assets/" + name + " is missing", e);
        }
    }
}
