/*
 * Dialog click listener whose action is chosen by the code it was built with, not by the button
 * clicked. Codes 0 and 2 dismiss the dialog, 1 leaves it open, and 3 or any other value cancels
 * it.
 */
package app.media.pipeline;

import android.content.DialogInterface;


public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int which;

    public DismissClickListener(int which) {
        this.which = which;
    }

    private void ignoreClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The `which` argument passed by the dialog is ignored.
        switch (this.which) {
            case 0: {
                dialog.dismiss();
                return;
            }
            case 1:
                return;
            case 2: {
                dialog.dismiss();
                return;
            }
            case 3:
                dialog.cancel();
                return;
            default:
                dialog.cancel();
        }
    }
}
