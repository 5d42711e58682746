// Stand-in for Material TextInputLayout's password-toggle end icon delegate (merged name), used
// only by the merged click handler in ui/ActionClickHandler.
package textfield;

import android.widget.EditText;

public class PasswordToggleEndIcon {
    public EditText textView;

    public void refresh() {
    }
}
