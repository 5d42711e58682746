// Stand-in for androidx.core's KeyEventDispatcher.Component: the window callback's own dispatch.
package app.keyevents;

import android.view.KeyEvent;

public interface KeyDispatchCallback {
    boolean superDispatchKeyEvent(KeyEvent event);
}
