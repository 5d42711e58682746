// Stand-in for a Firestore iterator adapter: delegate = the wrapped iterator.
package iterators;

import java.util.Iterator;

public final class WrappedIterator implements Iterator {
    public final Object delegate;

    public WrappedIterator(Iterator delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean hasNext() {
        return ((Iterator) delegate).hasNext();
    }

    @Override
    public Object next() {
        return ((Iterator) delegate).next();
    }
}
