// Stand-in for Firestore's SnapshotVersion.
package documents;

public final class SnapshotVersion {
}
