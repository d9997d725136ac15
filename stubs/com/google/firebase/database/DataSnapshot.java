// Replacement for the app-list database (stubs/): one node of the JSON document.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node == JSONObject.NULL ? null : node;
    }

    public String getKey() {
        return key;
    }

    /** The leaf's String, number or boolean, the JSON of an inner node, or null where the node is missing. */
    public Object getValue() {
        // Inner nodes come back as JSONObject or JSONArray and small whole numbers as Integer,
        // where Firebase gives Map, List and Long.
        return node;
    }

    public long getChildrenCount() {
        return childKeys().size();
    }

    /** The children in the database's key order: whole-number keys by value first, then the others. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String childKey : childKeys()) {
            children.add(new DataSnapshot(childKey, DatabaseReference.child(node, childKey)));
        }
        return children;
    }

    private List<String> childKeys() {
        List<String> keys = new ArrayList<>();
        if (node instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) node).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                keys.add(String.valueOf(i));
            }
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                boolean aNumber = a.matches("-?\\d{1,9}");
                boolean bNumber = b.matches("-?\\d{1,9}");
                if (aNumber && bNumber) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
                if (aNumber != bNumber) return aNumber ? -1 : 1;
                return a.compareTo(b);
            }
        });
        return keys;
    }
}
