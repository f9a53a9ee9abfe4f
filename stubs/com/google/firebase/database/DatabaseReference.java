// Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database is not served): a
// location in the in-memory tree of FirebaseDatabase. Writes happen at once and their Tasks are
// complete; single-value reads are delivered on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /**
     * The location at the relative path; the path may have several segments split by '/'.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, append(path, pathString));
    }

    /**
     * A new child location with a unique key that sorts by creation time.
     */
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    /**
     * The last segment of the path, null at the root.
     */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getRef() {
        return this;
    }

    /**
     * Replaces the data here with the value (a null value removes it).
     */
    public Task<Void> setValue(Object value) {
        database.write(Collections.singletonMap(path, toTree(value)));
        return Tasks.forResult(null);
    }

    /**
     * Writes each value at its path relative to this location (keys like "/app_data/orders_v2/abc"),
     * all together.
     */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, JsonElement> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(append(path, entry.getKey()), toTree(entry.getValue()));
        }
        database.write(values);
        return Tasks.forResult(null);
    }

    /**
     * Reads the data here once and hands it to the listener on the main thread.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(getKey(), database.read(path)));
            }
        });
    }

    private static JsonElement toTree(Object value) {
        return value == null ? null : FirebaseDatabase.GSON.toJsonTree(value);
    }

    private static List<String> append(List<String> path, String pathString) {
        List<String> result = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return Collections.unmodifiableList(result);
    }
}
