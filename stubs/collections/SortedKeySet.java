// Stand-in for Firestore's ImmutableSortedSet: insert and remove return a new set.
package collections;

import iterators.WrappedIterator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps insertion order and duplicates, where Firestore's set sorts and deduplicates.
 */
public final class SortedKeySet {
    private final ArrayList<Object> items = new ArrayList<>();

    public Iterator iterator() {
        return new WrappedIterator(items.iterator());
    }

    public SortedKeySet insert(Object item) {
        SortedKeySet copy = new SortedKeySet();
        copy.items.addAll(items);
        copy.items.add(item);
        return copy;
    }

    public SortedKeySet remove(Object item) {
        SortedKeySet copy = new SortedKeySet();
        copy.items.addAll(items);
        copy.items.remove(item);
        return copy;
    }
}
