// Stand-in for Firebase Firestore: CollectionReference (see FirebaseFirestore).
package com.google.firebase.firestore;

public class CollectionReference {
    public final FirebaseFirestore firestore;
    public final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /**
     * Joins with a slash, without Firestore's path validation.
     */
    public DocumentReference document(String id) {
        return new DocumentReference(firestore, path + "/" + id);
    }
}
