/*
 * Inflates the pro-effects panel, checks that its clear button and two link texts exist, and
 * throws naming the first one missing. Taps on the panel background and on the clear button go to
 * two ProEffectsClickListener instances that hold this view. learnMoreAction and
 * clearProSlidersAction are stored separately through the two setters.
 */
package com.renlavex.divetru.view;

import ui.ProEffectsClickListener;

import views.ViewBindings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlavex.divetru.R;

public class ProEffectsView extends FrameLayout {
    public Runnable learnMoreAction;
    public Runnable clearProSlidersAction;

    public ProEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.viewgroup_proeffects, this, false);
        this.addView(view);

        // Bind the views, failing on the first one that is missing
        int missingId = R.id.clear_pro_effects;
        final Button clearButton = ViewBindings.findChildViewById(view, R.id.clear_pro_effects);
        if (clearButton != null) {
            missingId = R.id.link_pro_effects_learn_more;
            // The two link texts are only checked to exist; no reference to them is kept.
            if ((TextView) ViewBindings.findChildViewById(view, R.id.link_pro_effects_learn_more) != null) {
                missingId = R.id.link_pro_effects_details;
                if ((TextView) ViewBindings.findChildViewById(view, R.id.link_pro_effects_details) != null) {
                    // The cast requires the layout's root to be a ConstraintLayout.
                    final ConstraintLayout background = (ConstraintLayout) view;
                    ProEffectsClickListener proEffectsClickListener;
                    // Code 1 (learn more) is for taps on the background and code 0 (clear) for the clear button, so one
                    // listener class handles both.
                    proEffectsClickListener = new ProEffectsClickListener(this, 1);
                    background.setOnClickListener(proEffectsClickListener);
                    proEffectsClickListener = new ProEffectsClickListener(this, 0);
                    clearButton.setOnClickListener(proEffectsClickListener);
                    // Skips the throw below, which runs only when a lookup returned null;
                    // missingId then holds that view's ID.
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Only stores the runnable; nothing in this class runs it.
     */
    public void setLearnMoreAction(Runnable learnMoreAction) {
        this.learnMoreAction = learnMoreAction;
    }

    public void setClearProSlidersAction(Runnable clearProSlidersAction) {
        this.clearProSlidersAction = clearProSlidersAction;
    }
}
