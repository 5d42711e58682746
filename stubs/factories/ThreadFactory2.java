// Stand-in for a Dagger-built component part of the merged AppInitializer (Google datatransport
// runtime graph), made from two providers and a kind.
package factories;

public final class ThreadFactory2 {
    public ThreadFactory2(Object first, Object second, int kind, boolean unused) {
    }
}
