// Stand-in for a Dagger-built component part of the merged AppInitializer (Google datatransport
// runtime graph), made from three parts and a kind.
package factories;

public final class DecoderFactory {
    public DecoderFactory(Object first, Object second, Object third, int kind) {
    }
}
