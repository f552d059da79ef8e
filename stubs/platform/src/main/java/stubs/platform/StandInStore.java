// Stands in for the data of the maker's other services: the stand-in server's in-memory store.
package stubs.platform;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.ToLongFunction;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

/**
 * Records (JSON objects) kept in named collections, filled at start from {@code seed.json}, whose
 * top-level keys are the collection names: a Feign interface's simple name, or
 * {@code Interface.method} for records that only that method reads.
 * A record matches the given fields when every field the record holds equals them (compared as text),
 * and a list field when the record's field of that name, or of its singular (less a closing {@code s} or {@code List}:
 * {@code storeIdList}: {@code storeId}), or of that with {@code sys} before it ({@code storeIds}: {@code sysStoreId}), is one of
 * the list's values; a store whitelist ({@code storeWhitelist}) keeps the records whose {@code sysStoreOfflineCode} is on it, a
 * blacklist ({@code storeBlacklist}) leaves them out; fields the record lacks, and null, empty or nested
 * values, are ignored, but where the fields name ids, codes or numbers ({@code id}, {@code …Id}, {@code …Code}, {@code …No}),
 * the record holds at least one of them.
 */
@Component
public class StandInStore {

    private final Map<String, List<Map<String, Object>>> collections = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    private final ObjectMapper mapper;

    public StandInStore(ObjectMapper mapper) throws IOException {
        this.mapper = mapper;
        reset();
    }

    /** Drops every record and fills the store anew from {@code seed.json}. */
    public void reset() throws IOException {
        try (InputStream in = new ClassPathResource("seed.json").getInputStream()) {
            Map<String, List<Map<String, Object>>> seed = mapper.readValue(in, new TypeReference<Map<String, List<Map<String, Object>>>>() { });
            collections.clear();
            seed.forEach((name, records) -> collection(name).addAll(records));
        }
    }

    public boolean has(String collection) {
        return collections.containsKey(collection);
    }

    /** The records of the collection that match the fields. */
    public List<Map<String, Object>> find(String collection, Map<String, ?> fields) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (collection(collection)) {
            for (Map<String, Object> record : collection(collection)) {
                if (matches(record, fields)) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    /** Adds the record, with an {@code id} of its own where it has none; answers it. */
    public Map<String, Object> save(String collection, Map<String, ?> record) {
        Map<String, Object> stored = new LinkedHashMap<>(record);
        stored.putIfAbsent("id", ids.incrementAndGet());
        collection(collection).add(stored);
        return stored;
    }

    /** Merges the record into those that the key names (see {@link #keyed}), else adds it; answers the records written. */
    public List<Map<String, Object>> save(String collection, Map<String, ?> key, Map<String, ?> record) {
        List<Map<String, Object>> written = keyed(collection, key);
        if (written.isEmpty()) {
            written.add(save(collection, record));
        }
        for (Map<String, Object> stored : written) {
            record.forEach((name, value) -> {
                if (value != null) {
                    stored.put(name, value);
                }
            });
        }
        return written;
    }

    /**
     * Removes the records that the fields name (see {@link #keyed}) and that hold each of their ids, codes and numbers (a removal
     * writes no value, so each one names what it removes: one that no record holds removes nothing); answers them.
     */
    public List<Map<String, Object>> remove(String collection, Map<String, ?> fields) {
        List<Map<String, Object>> found = keyed(collection, fields);
        found.removeIf(record -> fields.entrySet().stream()
                .anyMatch(field -> identifying(field.getKey()) && scalar(field.getValue()) && !scalar(record.get(field.getKey()))));
        collection(collection).removeAll(found);
        return found;
    }

    /**
     * The records that a write names: those that match the key and hold one of its fields, and of those the ones that hold the most
     * of its ids, codes and numbers (a record that lacks one, such as the value the write sets, is not passed over for that alone).
     */
    private List<Map<String, Object>> keyed(String collection, Map<String, ?> key) {
        List<Map<String, Object>> found = find(collection, key);
        found.removeIf(record -> key.entrySet().stream().noneMatch(field -> scalar(field.getValue()) && scalar(record.get(field.getKey()))));
        ToLongFunction<Map<String, Object>> held = record -> key.entrySet().stream()
                .filter(field -> identifying(field.getKey()) && scalar(field.getValue()) && scalar(record.get(field.getKey()))).count();
        long most = found.stream().mapToLong(held).max().orElse(0);
        found.removeIf(record -> held.applyAsLong(record) < most);
        return found;
    }

    private List<Map<String, Object>> collection(String name) {
        return collections.computeIfAbsent(name, n -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static boolean matches(Map<String, Object> record, Map<String, ?> fields) {
        boolean named = false;
        boolean held = false;
        for (Map.Entry<String, ?> field : fields.entrySet()) {
            String name = field.getKey();
            Object want = field.getValue();
            if (want == null || want instanceof Map || want instanceof Collection && ((Collection<?>) want).isEmpty()) {
                continue;
            }
            // A store white- or blacklist holds offline store codes; a blacklist leaves out the records it names.
            boolean excluding = name.equals("storeBlacklist");
            if (name.equals("storeWhitelist") || excluding) {
                name = "sysStoreOfflineCode";
            } else if (want instanceof Collection && !record.containsKey(name)) {
                String singular = name.replaceAll("(s|List)$", "");
                String sys = "sys" + Character.toUpperCase(singular.charAt(0)) + singular.substring(1);
                name = !record.containsKey(singular) && record.containsKey(sys) ? sys : singular;
            }
            Object have = record.get(name);
            if (identifying(name) && !excluding) {
                named = true;
                held |= scalar(have);
            }
            if (!scalar(have)) {
                continue;
            }
            Collection<?> wanted = want instanceof Collection ? (Collection<?>) want : List.of(want);
            if (excluding != wanted.stream().noneMatch(value -> String.valueOf(value).equals(String.valueOf(have)))) {
                return false;
            }
        }
        return held || !named;
    }

    /** An id, code or number field: {@code id}, {@code …Id}, {@code …Code}, {@code …No}. */
    static boolean identifying(String name) {
        return name.equals("id") || name.endsWith("Id") || name.endsWith("Code") || name.endsWith("No");
    }

    private static boolean scalar(Object value) {
        return value != null && !(value instanceof Map) && !(value instanceof Iterable);
    }
}
