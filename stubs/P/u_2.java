// Stand-in for androidx.core's soft-keyboard show runnable (minified P.u_2): shows the input
// method for the view once it has focus.
package P;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class u_2 implements Runnable {
    private final View view;

    public u_2(View view, int kind) {
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, 0);
    }
}
