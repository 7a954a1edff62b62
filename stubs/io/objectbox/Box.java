package io.objectbox;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.query.QueryBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for ObjectBox (whose native library is not served for Arm): the rows of one entity.
 * A row maps property ids to the values the generated cursor collected, the key included. They are
 * kept in the file NAME.json of the store's directory, one JSON line per put and a line holding
 * just the key per remove; a file read back with more lines than rows is written anew. Reads build
 * fresh entities from the rows by reflection over the property names, which are the Java fields.
 * All stores on a directory share its rows, and every call holds one lock.
 */
public class Box<T> {
    private static final Map<File, Table> TABLES = new HashMap<>();
    private static final Gson GSON = new Gson();

    private final BoxStore store;
    private final EntityInfo<T> info;
    private final File file;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
        file = new File(store.directory, info.getDbName() + ".json");
    }

    public long put(T entity) {
        synchronized (TABLES) {
            return info.getCursorFactory().createCursor(new Transaction(), 0, store).put(entity);
        }
    }

    public void put(Collection<T> entities) {
        synchronized (TABLES) {
            for (T entity : entities) {
                put(entity);
            }
        }
    }

    public List<T> getAll() {
        return find(Collections.<Property<T>>emptyList(), Collections.emptyList(), null);
    }

    public void remove(T entity) {
        synchronized (TABLES) {
            long id = info.getIdGetter().getId(entity);
            Table table = table();
            if (table.rows.remove(id) != null) {
                append(table, Long.toString(id));
            }
        }
    }

    public void removeAll() {
        synchronized (TABLES) {
            Table table = table();
            table.rows.clear();
            rewrite(table);
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /**
     * The rows whose value under each property equals the wanted one, strings ignoring case, in
     * key order or sorted by the order property.
     */
    @Internal
    public List<T> find(List<Property<T>> properties, List<Object> wanted, final Property<T> order) {
        synchronized (TABLES) {
            List<Map<Integer, Object>> found = new ArrayList<>();
            rows:
            for (Map<Integer, Object> row : table().rows.values()) {
                for (int i = 0; i < properties.size(); i++) {
                    if (compare(row.get(properties.get(i).id), wanted.get(i)) != 0) {
                        continue rows;
                    }
                }
                found.add(row);
            }
            if (order != null) {
                Collections.sort(found, (a, b) -> compare(a.get(order.id), b.get(order.id)));
            }
            List<T> entities = new ArrayList<>();
            for (Map<Integer, Object> row : found) {
                entities.add(read(row));
            }
            return entities;
        }
    }

    /**
     * Stores the values a cursor collected under key, or under the next free key when key is 0.
     */
    long putValues(long key, Map<Integer, Object> values) {
        Table table = table();
        if (key == 0) {
            key = table.lastId + 1;
        }
        table.lastId = Math.max(table.lastId, key);
        values.put(info.getIdProperty().id, key);
        table.rows.put(key, values);
        append(table, GSON.toJson(values));
        return key;
    }

    /**
     * Drops the rows of a directory's files, so that they are read again.
     */
    static void forget(File directory) {
        synchronized (TABLES) {
            Iterator<File> files = TABLES.keySet().iterator();
            while (files.hasNext()) {
                if (files.next().getParentFile().equals(directory)) {
                    files.remove();
                }
            }
        }
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }

    private T read(Map<Integer, Object> row) {
        try {
            Constructor<T> constructor = info.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property<T> property : info.getAllProperties()) {
                Field field = info.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                Class<?> type = field.getType();
                Object value = row.get(property.id);
                if (value instanceof Number) {
                    Number number = (Number) value;
                    if (type == long.class || type == Long.class) {
                        value = number.longValue();
                    } else if (type == int.class || type == Integer.class) {
                        value = number.intValue();
                    } else if (type == boolean.class || type == Boolean.class) {
                        value = number.intValue() != 0;
                    }
                }
                if (value != null || !type.isPrimitive()) {
                    field.set(entity, value);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + info.getEntityName(), e);
        }
    }

    private Table table() {
        Table table = TABLES.get(file);
        if (table == null) {
            table = load();
            TABLES.put(file, table);
        }
        return table;
    }

    private Table load() {
        Table table = new Table();
        if (!file.exists()) {
            return table;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; table.lines++) {
                JsonElement element = GSON.fromJson(line, JsonElement.class);
                if (element.isJsonPrimitive()) {
                    long id = element.getAsLong();
                    table.rows.remove(id);
                    table.lastId = Math.max(table.lastId, id);
                    continue;
                }
                Map<Integer, Object> row = new HashMap<>();
                for (Map.Entry<String, JsonElement> column : element.getAsJsonObject().entrySet()) {
                    JsonPrimitive value = column.getValue().getAsJsonPrimitive();
                    row.put(Integer.valueOf(column.getKey()), value.isString() ? value.getAsString() : value.getAsNumber());
                }
                long id = ((Number) row.get(info.getIdProperty().id)).longValue();
                table.rows.put(id, row);
                table.lastId = Math.max(table.lastId, id);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        if (table.lines > table.rows.size() + 1) {
            rewrite(table);
        }
        return table;
    }

    /**
     * Writes the file anew: the last key used, so that keys are not given twice, then each row.
     */
    private void rewrite(Table table) {
        file.delete();
        table.lines = 0;
        if (table.lastId > 0) {
            append(table, Long.toString(table.lastId));
        }
        for (Map<Integer, Object> row : table.rows.values()) {
            append(table, GSON.toJson(row));
        }
    }

    private void append(Table table, String line) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(line + "\n");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
        table.lines++;
    }

    private static class Table {
        final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
        long lastId;
        int lines;
    }
}
