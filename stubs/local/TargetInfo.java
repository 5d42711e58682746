// Stand-in for Firestore's TargetData.
package local;

import com.google.firebase.firestore.local.QueryPurpose;
import com.google.protobuf.ByteString;

import documents.SnapshotVersion;

import query.QueryTarget;

public final class TargetInfo {
    public final QueryTarget target;
    public final int targetId;
    public final long sequenceNumber;
    public final QueryPurpose purpose;
    public final SnapshotVersion snapshotVersion;
    public final SnapshotVersion limboFreeSnapshotVersion;
    public final ByteString resumeToken;
    public final Integer expectedCount;

    /**
     * No null checks here; Firestore's TargetData rejects a null target, snapshot version or
     * resume token.
     */
    public TargetInfo(QueryTarget target, int targetId, long sequenceNumber, QueryPurpose purpose,
                      SnapshotVersion snapshotVersion, SnapshotVersion limboFreeSnapshotVersion,
                      ByteString resumeToken, Integer expectedCount) {
        this.target = target;
        this.targetId = targetId;
        this.sequenceNumber = sequenceNumber;
        this.purpose = purpose;
        this.snapshotVersion = snapshotVersion;
        this.limboFreeSnapshotVersion = limboFreeSnapshotVersion;
        this.resumeToken = resumeToken;
        this.expectedCount = expectedCount;
    }
}
