// Stand-in for a context-derived provider of Google datatransport's runtime component (merged
// AppInitializer), with its kind.
package providers;

public final class ContextProvider {
    public ContextProvider(Object contextHolder, int kind) {
    }
}
