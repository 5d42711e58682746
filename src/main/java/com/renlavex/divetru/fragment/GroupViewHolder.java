/*
 * Holds one slider group row: a title, a hint icon and a nested vertical RecyclerView. The nested
 * SliderListAdapter is given this holder's own items list. SliderGroupAdapter therefore fills that
 * list when it binds the row and then notifies the nested adapter.
 */
package com.renlavex.divetru.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import layouts.GroupBinding;
import app.media.pipeline.PromoPreferences;

import com.renlavex.divetru.logic.Preset;

import java.util.ArrayList;

public final class GroupViewHolder extends ItemViewHolder {
    public final SliderListAdapter adapter;
    /**
     * The same list object the nested adapter reads; SliderGroupAdapter clears and refills it on
     * each bind.
     */
    public final ArrayList items = new ArrayList();
    public final TextView titleView;
    public final ImageView iconView;

    public GroupViewHolder(GroupBinding binding, Preset preset, EditController editor, PromoPreferences settings) {
        super(binding.root);
        this.adapter = new SliderListAdapter(this.items, preset, editor, settings);
        RecyclerView recyclerView = binding.list;
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(binding.root.getContext(), LinearLayoutManager.VERTICAL, false));
        titleView = binding.title;
        iconView = binding.icon;
    }
}
