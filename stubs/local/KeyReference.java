// Stand-in for Firestore's DocumentReference: a document key referenced by a target.
package local;

import documents.DocumentKey;

public final class KeyReference {
    public final DocumentKey key;
    public final int targetId;

    public KeyReference(DocumentKey key, int targetId) {
        this.key = key;
        this.targetId = targetId;
    }
}
