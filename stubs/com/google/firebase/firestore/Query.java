// Stand-in for Cloud Firestore's Query: equality filters and ordering applied to the stand-in's documents.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    private final FirebaseFirestore db;
    private final String collection;
    private final Predicate<JsonObject> filter;
    private final Comparator<JsonObject> order;

    Query(FirebaseFirestore db, String collection, Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        this.db = db;
        this.collection = collection;
        this.filter = filter;
        this.order = order;
    }

    @NonNull
    public Query whereEqualTo(@NonNull String field, Object value) {
        JsonElement wanted = new Gson().toJsonTree(value);
        return new Query(db, collection, filter.and(document -> wanted.equals(document.get(field))), order);
    }

    /** Like Firestore, documents without the field are left out. */
    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        Comparator<JsonObject> byField = (a, b) -> compare(a.get(field), b.get(field));
        if (direction == Direction.DESCENDING) byField = byField.reversed();
        return new Query(db, collection, filter.and(document -> document.has(field)),
                order == null ? byField : order.thenComparing(byField));
    }

    /** Runs the query on the main thread. */
    @NonNull
    public Task<QuerySnapshot> get() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            List<DocumentSnapshot> documents = new ArrayList<>();
            List<JsonObject> matching = new ArrayList<>();
            if (db.data.has(collection)) {
                for (JsonElement element : db.data.getAsJsonArray(collection)) {
                    if (filter.test(element.getAsJsonObject())) matching.add(element.getAsJsonObject());
                }
            }
            // With no orderBy, documents stay in their order in the data file, unlike Firestore,
            // which sorts them by document ID.
            if (order != null) matching.sort(order);
            for (JsonObject fields : matching) documents.add(new DocumentSnapshot(fields));
            return new QuerySnapshot(documents);
        });
    }

    /**
     * Unlike Firestore, which orders values of different types by a fixed order of types, any pair
     * other than two numbers is compared here by its JSON text.
     */
    private static int compare(JsonElement a, JsonElement b) {
        if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.isJsonPrimitive() && b.getAsJsonPrimitive().isNumber()) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        return a.toString().compareTo(b.toString());
    }
}
