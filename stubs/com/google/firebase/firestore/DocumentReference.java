// Stand-in for Firebase Firestore: DocumentReference (see FirebaseFirestore). The stand-in's
// update also creates a missing document, where the server would fail with NOT_FOUND.
package com.google.firebase.firestore;

import java.util.Map;

import tasks.PendingTask;
import tasks.TaskFactory;

public class DocumentReference {
    public final FirebaseFirestore firestore;
    public final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(firestore, path + "/" + name);
    }

    public PendingTask set(Map<String, Object> fields) {
        return write(fields, false);
    }

    public PendingTask update(Map<String, Object> fields) {
        return write(fields, true);
    }

    /**
     * Completes with the document's fields as a Map, or with null when the document doesn't exist.
     */
    public PendingTask get() {
        return TaskFactory.succeeded(firestore.read(path));
    }

    private PendingTask write(Map<String, Object> fields, boolean merge) {
        try {
            firestore.write(path, fields, merge);
            return TaskFactory.succeeded(null);
        } catch (Exception e) {
            return TaskFactory.failed(e);
        }
    }
}
