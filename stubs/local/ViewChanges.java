// Stand-in for Firestore's LocalViewChanges.
package local;

import collections.SortedKeySet;

/**
 * Fields are public and mutable here, unlike Firestore's LocalViewChanges, which sets them once in
 * its constructor.
 */
public final class ViewChanges {
    public int targetId;
    public SortedKeySet added;
    public SortedKeySet removed;
    public boolean fromCache;
}
