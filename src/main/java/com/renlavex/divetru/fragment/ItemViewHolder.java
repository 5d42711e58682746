package com.renlavex.divetru.fragment;

import android.view.View;

import recycler.RecyclerHolder;

/**
 * Common base, so group rows and button rows bind through one holder type.
 */
public abstract class ItemViewHolder extends RecyclerHolder {
    public ItemViewHolder(View view) {
        super(view);
    }
}
