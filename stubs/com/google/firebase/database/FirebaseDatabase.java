// Stand-in for Firebase Realtime Database (not served here): in-memory JSON tree (Gson JsonElements)
// for the whole process. Values are converted with Gson on write (fields marked @Exclude are left
// out) and read back with Gson. Clear it with getInstance().getReference().setValue(null).
package com.google.firebase.database;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Exclude.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    // Sorted as ASCII, so keys made later sort after earlier ones
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static FirebaseDatabase instance;

    private JsonElement root;
    private long lastPushTime;
    private long pushCounter;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, java.util.Collections.<String>emptyList());
    }

    /**
     * A copy of the data at the path, or null when nothing is stored there.
     */
    synchronized JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (node instanceof JsonObject) {
                node = ((JsonObject) node).get(key);
            } else if (node instanceof JsonArray && key.matches("\\d{1,9}") && Integer.parseInt(key) < ((JsonArray) node).size()) {
                node = ((JsonArray) node).get(Integer.parseInt(key));
            } else {
                return null;
            }
        }
        return node == null || node.isJsonNull() ? null : node.deepCopy();
    }

    /**
     * Writes all values at once; a null value removes the data at its path.
     */
    synchronized void write(Map<List<String>, JsonElement> values) {
        for (Map.Entry<List<String>, JsonElement> entry : values.entrySet()) {
            root = put(root, entry.getKey(), 0, normalize(entry.getValue()));
        }
    }

    /**
     * A key that is unique in this process and sorts after every earlier one: 8 characters of the
     * time in milliseconds, then 12 of a counter.
     */
    synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            pushCounter++;
        } else {
            lastPushTime = now;
            pushCounter = 0;
        }
        char[] key = new char[20];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        long counter = pushCounter;
        for (int i = 19; i >= 8; i--) {
            key[i] = PUSH_CHARS.charAt((int) (counter % 64));
            counter /= 64;
        }
        return new String(key);
    }

    // Empty objects and lists are no data, as in Firebase
    private static JsonElement normalize(JsonElement value) {
        if (value == null || value.isJsonNull()
                || (value instanceof JsonObject && ((JsonObject) value).size() == 0)
                || (value instanceof JsonArray && ((JsonArray) value).size() == 0)) {
            return null;
        }
        return value;
    }

    private static JsonElement put(JsonElement node, List<String> path, int index, JsonElement value) {
        if (index == path.size()) {
            return value;
        }
        JsonObject object;
        if (node instanceof JsonObject) {
            object = (JsonObject) node;
        } else if (node instanceof JsonArray) {
            // Writing below a list turns it into an object keyed by index
            object = new JsonObject();
            JsonArray array = (JsonArray) node;
            for (int i = 0; i < array.size(); i++) {
                if (!array.get(i).isJsonNull()) {
                    object.add(String.valueOf(i), array.get(i));
                }
            }
        } else if (value == null) {
            // Nothing stored below a leaf or an empty location: nothing to remove
            return node;
        } else {
            object = new JsonObject();
        }
        String key = path.get(index);
        JsonElement child = put(object.get(key), path, index + 1, value);
        if (child == null) {
            object.remove(key);
        } else {
            object.add(key, child);
        }
        return object.size() == 0 ? null : object;
    }
}
