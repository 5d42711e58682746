/*
 * Closes the dialog on any button press; RunnableTask uses it for the zoom-to-fill dialog's
 * negative button.
 */
package com.renlavex.divetru.fragment;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface alertDialog, int which) {
        alertDialog.dismiss();
    }
}
