// Stand-in for firebase-components' OptionalProvider: a provider set once, and the handler waiting for it.
package lazy;

import inject.DeferredHandler;
import inject.Provider;

public final class OptionalProvider {
    public static final Provider EMPTY = () -> null;
    public Provider delegate = EMPTY;
    public DeferredHandler handler;
}
