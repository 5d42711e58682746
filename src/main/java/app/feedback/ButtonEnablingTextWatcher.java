package app.feedback;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Keeps a button enabled only while the text is non-empty.
 */
public final class ButtonEnablingTextWatcher implements TextWatcher {
    public final Button button;
    public ButtonEnablingTextWatcher(Button button) { this.button = button; }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int n2 = editable.length();
        boolean bl = false;
        // Any character counts, spaces included. Clearing the field disables the button again.
        if (n2 > 0) {
            bl = true;
        }
        this.button.setEnabled(bl);
    }
}
