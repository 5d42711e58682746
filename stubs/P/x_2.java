// Stand-in for androidx.core's WindowInsetsControllerCompat implementation (minified P.x_2):
// r = the view it controls.
package P;

import android.view.View;

public final class x_2 {
    public Object r;

    public x_2(int kind, View view) {
    }
}
