package com.renlavex.divetru.fragment;

import android.content.DialogInterface;
import android.util.Pair;

import loader.Analytics;

/**
 * Dialog button handler. Mode 0 logs the current section, passes false to the host, and leaves the
 * editor with a back press. Any other mode only clears the dirty flag.
 */
public final class DiscardDialogListener implements DialogInterface.OnClickListener {
    public final androidx.fragment.app.E_2 host;
    public final int mode;

    public DiscardDialogListener(androidx.fragment.app.E_2 callback, int i) {
        this.host = callback;
        this.mode = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        androidx.fragment.app.E_2 callback = this.host;
        switch (this.mode) {
            case 0:
                EditFragment editFragment = (EditFragment) callback.e;
                Analytics.logEvent("edit_discard", Pair.create("section", editFragment.binding.sectionBar.getSelectedButtonName()));
                callback.a(false);
                EditFragment editFragment2 = (EditFragment) callback.e;
                editFragment2.P().onBackPressed();
                return;
            default:
                EditFragment.setDirty((EditFragment) callback.e, false);
                return;
        }
    }
}
