// Stand-in for Dagger's DoubleCheck/Lazy provider wrapper: of(value) = a provider of that value.
package caching;

import di.Provider;

public final class Lazy implements Provider {
    private final Object value;

    private Lazy(Object value) {
        this.value = value;
    }

    public static Provider of(Object value) {
        return new Lazy(value);
    }

    @Override
    public Object get() {
        return value;
    }
}
