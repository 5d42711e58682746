// Stand-in for Firestore's ReferenceSet: references by key and by target.
package support;

import collections.SortedKeySet;

public final class ReferenceSet {
    public Object byKey = new SortedKeySet();
    public Object byTarget = new SortedKeySet();
}
