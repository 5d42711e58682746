// Stand-in for AndroidX emoji2's DefaultGlyphChecker (minified d_2): a = the paint, b = the builder cache.
package androidx.emoji2.text;

import android.graphics.Paint;

public final class d_2 {
    public static final ThreadLocal b = new ThreadLocal();
    public final Paint a = new Paint();
}
