/*
 * Handles a button press in the discard dialog. The mode picks the action, and both actions reach
 * the edit fragment through the host back callback.
 */
package com.renlavex.divetru.fragment;

import android.content.DialogInterface;
import android.util.Pair;

import loader.Analytics;

public final class DiscardDialogListener implements DialogInterface.OnClickListener {
    public final EditFragment.BackCallback host;
    public final int mode;

    public DiscardDialogListener(EditFragment.BackCallback callback, int mode) {
        this.host = callback;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EditFragment.BackCallback callback = this.host;
        // Mode 0 logs the discard with the selected section name, turns the callback off, and only
        // then asks the activity to go back. Any other mode just clears the fragment's dirty flag.
        switch (this.mode) {
            case 0:
                EditFragment editFragment = callback.fragment;
                Analytics.logEvent("edit_discard", Pair.create("section", editFragment.binding.sectionBar.getSelectedButtonName()));
                callback.setEnabled(false);
                editFragment.requireActivity().onBackPressed();
                return;
            default:
                EditFragment.setDirty(callback.fragment, false);
                return;
        }
    }
}
