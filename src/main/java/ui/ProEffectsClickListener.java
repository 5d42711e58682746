/*
 * Click listener that runs one of the ProEffectsView's actions: mode 0 clears the pro sliders and
 * any other mode runs learn-more. The chosen action must be non-null before a click.
 */
package ui;

import android.view.View;

import com.renlavex.divetru.view.ProEffectsView;

public final class ProEffectsClickListener implements View.OnClickListener {
    public final ProEffectsView view;
    public final int mode;
    public ProEffectsClickListener(final ProEffectsView view, final int mode) { this.mode = mode; this.view = view; }

    @Override
    public void onClick(View v) { switch(mode) { case 0: view.clearProSlidersAction.run(); break; default: view.learnMoreAction.run(); break; } }
}
