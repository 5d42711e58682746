/*
 * Closes its dialog on click. Kinds 0 and 1 have their own branches and every other value goes to
 * the third, but each branch only dismisses the dialog, so the kind does not change the result.
 */
package app.feedback;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final int kind; public final AlertDialog dialog;

    public DismissClickListener(AlertDialog dialog, int kind) { this.kind = kind; this.dialog = dialog; }
    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: feedbackDialog(v); break;
            case 1: exportDialog(v); break;
            default: deleteDialog(v); break;
        }
    }
    private void deleteDialog(View v) { this.dialog.dismiss(); }

    private void feedbackDialog(View v) { this.dialog.dismiss(); }

    private void exportDialog(View v) { this.dialog.dismiss(); }
}
