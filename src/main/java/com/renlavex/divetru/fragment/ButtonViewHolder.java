/*
 * Holds the single Button of a button row in SliderGroupAdapter; the constructor takes both the
 * item view and the button from an F1_2 binding.
 */
package com.renlavex.divetru.fragment;

import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.internal.measurement.F1_2;

public final class ButtonViewHolder extends ItemViewHolder{
    
    public final Button button;

    public ButtonViewHolder(F1_2 binding) {
        super((ConstraintLayout) binding.p);
        this.button = (Button) binding.q;
    }
}
