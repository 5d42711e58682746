/*
 * Handles the edit screen's switches, and kind chooses which renderer flag a switch drives: 0 the
 * histogram, 1 the histogram log scale, 2 the curve, any other the overlay. Each case writes its
 * flag, then calls refreshPreview on the fragment so the change is shown.
 */
package com.renlavex.divetru.fragment;

import android.view.View;
import android.widget.CompoundButton;

import com.renlavex.divetru.renderer.EditRenderer;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final EditFragment fragment;
    public final int kind;

    public CheckedChangeListener(EditFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * Writes the flag under the renderer's lock, then refreshes the preview.
     */
    private final void setHistogramLogScale(CompoundButton compoundButton, boolean logScale) {
        EditRenderer editRenderer = this.fragment.renderer;
        synchronized(editRenderer) {
            editRenderer.histogramLogScale = logScale;
        }
        this.fragment.refreshPreview();
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (kind) {
            case 0:
                EditRenderer editRenderer = this.fragment.renderer;
                synchronized(editRenderer) {
                    editRenderer.histogramEnabled = isChecked;
                }
                // GONE rather than INVISIBLE, so a hidden histogram gives its layout space back.
                this.fragment.binding.histogram.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // refreshTask is run directly, not posted, so it finishes before refreshPreview
                // starts.
                this.fragment.refreshTask.run();
                this.fragment.refreshPreview();
                break;
            case 1:
                setHistogramLogScale(compoundButton, isChecked);
                break;
            case 2: {
                EditFragment editFragment = this.fragment;
                editFragment.renderer.curveEnabled = isChecked;
                editFragment.refreshPreview();
                break;
            }
            default:
                EditFragment editFragment = this.fragment;
                // Inverted: a checked switch turns the overlay off, and an unchecked one turns it
                // on.
                editFragment.renderer.overlayEnabled = !isChecked;
                editFragment.refreshPreview();
        }
    }
}
