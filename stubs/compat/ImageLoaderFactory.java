// Stand-in for a Dagger-built component part of the merged AppInitializer (Google datatransport
// runtime graph), made from four parts.
package compat;

public final class ImageLoaderFactory {
    public ImageLoaderFactory(Object a, Object b, Object c, Object d) {
    }
}
