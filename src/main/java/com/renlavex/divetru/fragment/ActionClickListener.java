/*
 * Passes billing state callbacks to the fragment it holds, and parentFragment picks how that
 * fragment is treated. With 0 the fragment is an EditFragment: only onUpdated acts, refreshing the
 * section bar's visibility from the fragment's settings, and onReady does nothing. With any other
 * value the fragment is a LibraryFragment, and both callbacks call LibraryFragment.updateLicense
 * on it.
 */
package com.renlavex.divetru.fragment;

import billing.BillingStateListener;

public final class ActionClickListener implements BillingStateListener {

    public final int parentFragment;

    public final androidx.fragment.app.Fragment fragment;

    @Override
    public final void onReady() {
        switch (parentFragment) {
            case 0:
                break;
            default:
                LibraryFragment.updateLicense((LibraryFragment) this.fragment);
                break;
        }
    }

    @Override
    public final void onUpdated() {
        switch (parentFragment) {
            case 0:
                EditFragment editFragment = (EditFragment) this.fragment;
                editFragment.binding.sectionBar.updateVisibility(editFragment.settings);
                break;
            default:
                LibraryFragment.updateLicense((LibraryFragment) this.fragment);
                break;
        }
    }

    /**
     * The fragment must be of the type that parentFragment selects, because both callbacks cast it
     * without checking.
     */
    public ActionClickListener(int parentFragment, androidx.fragment.app.Fragment fragment) {
        this.parentFragment = parentFragment;
        this.fragment = fragment;
    }

    private final void noOp() {
    }
}
