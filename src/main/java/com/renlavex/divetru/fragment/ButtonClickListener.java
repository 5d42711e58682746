/*
 * Handles clicks on the intro screen's Next button and compare toggle, and on PitchFragment's back
 * button. It reads and changes IntroFragment's public state (binding, isComparing, pageIndex and
 * both presets) directly, so the two intro branches depend on each other through that shared
 * state.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

import com.renlavex.divetru.logic.Preset;

/**
 * kind 0 handles the intro Next button, 1 the intro compare toggle, and any other value
 * triggers back navigation from PitchFragment.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final int kind;

    public final androidx.fragment.app.Fragment fragment;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                IntroFragment intro = (IntroFragment) this.fragment;
                // On the first Next press of a page the toggle is hidden and unchecked, so it is
                // shown and clicked from code; that click runs the kind 1 branch and shows the
                // page preset before the user moves on.
                if (!intro.binding.compareToggle.isChecked() && intro.binding.compareToggle.getVisibility() != View.VISIBLE) {
                    intro.binding.compareToggle.setVisibility(View.VISIBLE);
                    intro.binding.compareToggle.performClick();
                } else {
                    // Setting isComparing back to true means the first toggle click on the next
                    // page copies originalPreset into currentPreset again.
                    intro.isComparing = true;
                    intro.binding.compareToggle.setChecked(false);
                    intro.binding.compareToggle.setVisibility(View.INVISIBLE);
                    // pageIndex is incremented before the call so showPage gets the next page;
                    // once the index passes the last page, showPage replaces the intro with
                    // LibraryFragment.
                    intro.showPage(++intro.pageIndex);
                    intro.applyPreset(intro.currentPreset);
                }
                break;
            }
            case 1: {
                IntroFragment intro = (IntroFragment) this.fragment;
                boolean comparing = intro.isComparing;
                Preset currentPreset = intro.currentPreset;
                // When comparing is true, the page's preset is loaded; otherwise the preset is
                // cleared back to the unedited image. Flipping isComparing afterwards makes
                // successive clicks alternate between the two.
                if (comparing) {
                    currentPreset.replaceWith(intro.originalPreset);
                } else {
                    currentPreset.clear();
                }
                intro.isComparing = !intro.isComparing;
                intro.applyPreset(currentPreset);
                break;
            }
            default:
                ((PitchFragment) this.fragment).requireActivity().onBackPressed();
                break;
        }
    }

    public ButtonClickListener(int kind, androidx.fragment.app.Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
