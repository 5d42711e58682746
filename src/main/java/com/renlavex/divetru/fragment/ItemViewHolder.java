/*
 * Common base for SliderGroupAdapter's holders, which casts every holder it binds to this type.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View view) {
        super(view);
    }
}
