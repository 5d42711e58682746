// Stand-in for Material TextInputLayout's clear-text end icon delegate (merged name), used only by
// the merged click handler in ui/ActionClickHandler.
package textfield;

import android.widget.EditText;

public class ClearTextEndIcon {
    public EditText editText;

    public void refresh() {
    }
}
