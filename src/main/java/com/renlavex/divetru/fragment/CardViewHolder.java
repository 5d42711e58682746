package com.renlavex.divetru.fragment;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bindings.PitchCardBinding;

/**
 * The layout listener is never removed, so the line limit is recomputed on every layout, including
 * after new text is bound.
 */
public final class CardViewHolder extends RecyclerView.ViewHolder {
  public final PitchCardBinding binding;
  public CardViewHolder(PitchCardBinding binding) {
    super(binding.root);
    this.binding = binding;
    TextView text = binding.detailView;
    // Once laid out, show only the lines that fit and ellipsize the rest
    text.getViewTreeObserver().addOnGlobalLayoutListener(new EllipsizeLayoutListener(text));
  }
}
