// Stand-in for a Dagger-built component part of the merged AppInitializer (Google datatransport
// runtime graph), made from seven parts.
package fetchers;

public final class DataFetcherFactory {
    public DataFetcherFactory(Object a, Object b, Object c, Object d, Object e, Object f, Object g) {
    }
}
