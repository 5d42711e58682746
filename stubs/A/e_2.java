// Stand-in for CoordinatorLayout.LayoutParams as the merged insets code names it (minified A.e_2):
// a = the attached behavior.
package A;

import android.view.ViewGroup;

public class e_2 extends ViewGroup.MarginLayoutParams {
    public Object a;

    public e_2(int width, int height) {
        super(width, height);
    }
}
