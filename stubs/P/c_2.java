// Stand-in for androidx.core's OnApplyWindowInsetsListener (minified P.c_2): i = onApplyWindowInsets.
package P;

import android.view.View;

public interface c_2 {
    x0_2 i(View view, x0_2 insets);
}
