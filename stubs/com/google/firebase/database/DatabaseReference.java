// Replacement for the app-list database (stubs/): a node of the JSON document, read once per call.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    /** Reads the node once and tells the listener on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        DataSnapshot snapshot = null;
        DatabaseError error = null;
        // Unlike Firebase, which syncs with its server, this stub reads the whole local JSON file
        // named by this property on every call, with no caching or live updates.
        String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        if (file == null) {
            error = new DatabaseError("No database", "The setting " + FirebaseDatabase.FILE_PROPERTY + " is not set");
        } else {
            try {
                Object node = new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
                String key = null;
                for (String part : path.split("/")) {
                    if (part.isEmpty()) continue;
                    key = part;
                    node = child(node, part);
                }
                snapshot = new DataSnapshot(key, node);
            } catch (Exception e) {
                error = new DatabaseError("Cannot read the database", file + ": " + e);
            }
        }
        final DataSnapshot result = snapshot;
        final DatabaseError failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onCancelled(failure);
                } else {
                    listener.onDataChange(result);
                }
            }
        });
    }

    /** The named child of an object or array node, or null where there is none. */
    static Object child(Object node, String key) {
        if (node instanceof JSONObject) {
            return ((JSONObject) node).opt(key);
        }
        if (node instanceof JSONArray && key.matches("\\d+")) {
            return ((JSONArray) node).opt(Integer.parseInt(key));
        }
        return null;
    }
}
