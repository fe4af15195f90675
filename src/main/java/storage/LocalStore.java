/*
 * Keeps string pairs in one static HashMap for the life of the process. The synchronized methods
 * let threads share it, and a missing key gives null.
 */
package storage;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：进程内的键值存储
 */
public final class LocalStore {
    private static final Map<String, String> store = new HashMap<>();

    public static synchronized void put(String key, String value) {
        store.put(key, value);
    }

    public static synchronized String get(String key) {
        return store.get(key);
    }
}
