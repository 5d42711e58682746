// Stand-in for androidx.core's PaintCompat.hasGlyph.
package glyph;

import android.graphics.Paint;

public final class GlyphCheck {
    private GlyphCheck() {
    }

    public static boolean hasGlyph(Paint paint, String text) {
        // Calls Paint.hasGlyph directly; PaintCompat measures text instead before API 23.
        return paint.hasGlyph(text);
    }
}
