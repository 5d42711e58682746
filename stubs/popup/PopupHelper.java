// Stand-in for AppCompat's ListPopupWindow fields that the merged popup touch interceptor in
// ViewTouchListener (kind 1) reads. Nothing in the app builds one.
package popup;

import android.os.Handler;
import android.widget.PopupWindow;

public class PopupHelper {
    public PopupWindow popupWindow;
    public Handler handler;
    public Runnable hideRunnable;
}
