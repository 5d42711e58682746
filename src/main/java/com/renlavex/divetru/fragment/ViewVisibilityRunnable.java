/*
 * Disables the pro banner, hides it and invalidates it. Action 0 makes it INVISIBLE, which keeps
 * its layout space. Any other value makes it GONE, which removes it from the layout.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

import bindings.LibraryBinding;

public final class ViewVisibilityRunnable implements Runnable {
    public final int action;
    public final LibraryBinding views;

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.views.proBanner.setEnabled(false);
                View view = this.views.proBanner;
                view.setVisibility(View.INVISIBLE);
                view.invalidate();
                return;
            default:
                this.views.proBanner.setEnabled(false);
                View progress = this.views.proBanner;
                progress.setVisibility(View.GONE);
                progress.invalidate();
        }
    }

    public ViewVisibilityRunnable(LibraryBinding views, int action) {
        this.action = action;
        this.views = views;
    }
}
