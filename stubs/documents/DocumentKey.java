// Stand-in for Firestore's DocumentKey.
package documents;

public final class DocumentKey {
}
