/*
 * Keeps a button enabled only while the watched text is non-empty, checking again after every
 * edit; the two other callbacks do nothing.
 */
package app.feedback;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

public final class ButtonEnablingTextWatcher implements TextWatcher {
    public final Button button;
    public ButtonEnablingTextWatcher(Button button) { this.button = button; }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Checked after each change, so clearing the field back to length 0 disables the button
        // again, and any length of 1 or more enables it.
        int length = editable.length();
        boolean enabled = false;
        if (length > 0) {
            enabled = true;
        }
        this.button.setEnabled(enabled);
    }
}
