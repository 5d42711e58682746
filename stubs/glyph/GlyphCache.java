// Stand-in for androidx.core's PaintCompat rect cache.
package glyph;

public final class GlyphCache {
    public static final ThreadLocal rects = new ThreadLocal();

    private GlyphCache() {
    }
}
