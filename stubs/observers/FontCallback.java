// Stand-in for androidx.core's ResourcesCompat.FontCallback as merged code calls it.
package observers;

import android.graphics.Typeface;

public interface FontCallback {
    void onFontRetrieved(Typeface typeface);
}
