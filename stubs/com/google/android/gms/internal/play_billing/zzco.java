// Stand-in for the immutable list inside Google Play Billing: an unmodifiable copy.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class zzco<E> extends AbstractList<E> {
    private final ArrayList<E> items;

    private zzco(List<E> items) {
        this.items = new ArrayList<>(items);
    }

    /** Copy of the list. */
    public static <E> zzco<E> t(List<E> list) {
        return new zzco<>(list);
    }

    /** The empty list. */
    public static <E> zzco<E> u() {
        return new zzco<>(new ArrayList<E>());
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
