// Stand-in for AppCompat's AlertController.ButtonHandler fields, named as the merged copy of its
// click handler in SelectionClickListener (kind 1) reads them. Nothing in the app builds one.
package f;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public class g {
    public View i;
    public Message k;
    public View l;
    public Message n;
    public View o;
    public Message q;
    public Handler E;
    public Object b;
}
