// Stand-in for a Dagger-built component part of the merged AppInitializer (Google datatransport
// runtime graph), made from five parts and a kind.
package assembly;

public final class ComponentFactory {
    public ComponentFactory(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
    }
}
