// Stand-in for Firestore's LocalStore as merged code reads it.
package local;

import android.util.SparseArray;

import documents.DocumentKey;

import state.TokenStore;

import support.ReferenceSet;

public final class DocumentStore {
    public final ReferenceSet references = new ReferenceSet();
    public final Persistence persistence = new Persistence();
    public final SparseArray<TargetInfo> targets = new SparseArray<>();
    public final TargetCache targetCache = new TargetCache();
    public final TokenStore mutationQueue = new TokenStore();

    /** A target is written when its resume token changed. */
    public static boolean shouldPersist(TargetInfo oldTarget, TargetInfo newTarget, Object change) {
        // Compares token references only; Firestore's LocalStore decides by empty tokens, elapsed
        // snapshot time and the change's document counts.
        return oldTarget.resumeToken != newTarget.resumeToken;
    }

    public static final class Persistence {
        private final ReferenceDelegate delegate = new ReferenceDelegate();

        public ReferenceDelegate referenceDelegate() {
            return delegate;
        }
    }

    public static final class ReferenceDelegate {
        public void removeReference(DocumentKey key) {
        }
    }

    public static final class TargetCache {
        public void updateTarget(TargetInfo target) {
        }
    }
}
