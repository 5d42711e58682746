/*
 * Holds one library grid cell's bindings and what the cell currently shows, either a media entry
 * or an action item, which the adapter sets on each bind. A tap on the thumbnail goes to
 * SelectionClickListener kind 0 and a long press goes to LongClickListener kind 1.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bindings.MediaItemBinding;

import com.renlavex.divetru.logic.MediaManager;

public final class MediaViewHolder extends RecyclerView.ViewHolder {
  public final MediaAdapter adapter;
  public final MediaItemBinding binding;
  public MediaManager.Media media;
  public ActionItem pendingItem; // non-null when this slot shows an action item
  public MediaViewHolder(MediaAdapter adapter, MediaItemBinding binding) {
    super(binding.root);
    this.adapter = adapter;
    this.binding = binding;
    View thumbnail = binding.thumbnail;
    thumbnail.setOnClickListener(new SelectionClickListener(0, this));
    thumbnail.setOnLongClickListener(new LongClickListener(1, this));
  }
}
