// Stand-in for Cloud Firestore's FirebaseFirestore (com.google.firebase:firebase-firestore): read-only collections
// taken from the arrays of the classpath resource /stub-data.json.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    final JsonObject data;

    private FirebaseFirestore() {
        data = new Gson().fromJson(new InputStreamReader(
                FirebaseFirestore.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8), JsonObject.class);
    }

    @NonNull
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    @NonNull
    public CollectionReference collection(@NonNull String name) {
        // Unlike Firestore, which rejects a path that names a document, any name is accepted here.
        return new CollectionReference(this, name);
    }
}
