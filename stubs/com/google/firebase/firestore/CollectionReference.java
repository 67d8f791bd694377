// Stand-in for Cloud Firestore's CollectionReference: a query over every document of one collection.
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String name) {
        super(db, name, document -> true, null);
    }
}
