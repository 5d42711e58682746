/*
 * Feeds the top-level list of edit controls, where each item is a SliderGroupItem. An item is
 * shown either as a button row or as a group with its own nested slider list. The view type comes
 * from the item's ItemType, onCreateViewHolder builds the matching holder from the inflated
 * layout, and onBindViewHolder fills it. For groups, the expanded flag and maxVisibleItems decide
 * whether the title and hint icon show and how many sliders are copied into the nested list.
 */
package com.renlavex.divetru.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import layouts.GroupBinding;
import app.media.pipeline.PromoPreferences;
import views.ViewBindings;

import com.renlavex.divetru.R;
import com.renlavex.divetru.logic.Preset;
import com.google.android.gms.internal.measurement.F1_2;

import java.util.ArrayList;

public final class SliderGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When true, group titles and hint icons are shown, and the nested adapters hide their
     * per-slider icons.
     */
    public boolean expanded;
    public final ArrayList items;
    public final Preset preset;
    public final EditController editor;
    public final PromoPreferences settings;
    /**
     * 0 means every slider of a group is shown; any other value is a lower bound that a group's
     * own maximum can raise.
     */
    public int maxVisibleItems;

    public SliderGroupAdapter(ArrayList items, Preset preset, EditController editor, PromoPreferences settings) {
        this.items = items;
        this.preset = preset;
        this.editor = editor;
        this.settings = settings;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids come from the item's hashCode, so equal items share an id.
        return (long)this.items.get(position).hashCode();
    }

    @Override
    public final int getItemViewType(int position) {
        SliderGroupItem sliderItem = (SliderGroupItem)this.items.get(position);
        // A CUSTOM item supplies its own view type, which must differ from 0 and 1, or the row
        // would be built as a button or a group.
        if (sliderItem.getType() == SliderGroupAdapter.ItemType.CUSTOM) {
            return sliderItem.getCustomViewType();
        }
        return SliderGroupAdapter.ItemType.toViewType(sliderItem.getType());
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;
        SliderGroupItem sliderItem = (SliderGroupItem)this.items.get(position);
        if (viewHolder instanceof GroupViewHolder) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) itemViewHolder;
            if (expanded) {
                groupViewHolder.titleView.setText(sliderItem.getTitle());
                groupViewHolder.titleView.setVisibility(View.VISIBLE);
                // The hint icon needs both the item's hint flag and a settings object that is not
                // busy.
                groupViewHolder.iconView.setVisibility(sliderItem.isHintVisible() && !settings.isBusy() ? View.VISIBLE : View.GONE);
                groupViewHolder.adapter.expanded = true;
            } else {
                groupViewHolder.titleView.setVisibility(View.GONE);
                groupViewHolder.iconView.setVisibility(View.GONE);
                groupViewHolder.adapter.expanded = false;
            }
            // The list is cleared and refilled on every bind, because a recycled holder still
            // holds the previous group's sliders.
            groupViewHolder.items.clear();
            if (maxVisibleItems == 0) {
                groupViewHolder.items.addAll(sliderItem.getItems());
            } else {
                // Example: a group maximum of 2, maxVisibleItems of 3 and 5 sliders show
                // min(max(2, 3), 5) = 3 sliders; if the group has only 2 sliders, 2 show.
                groupViewHolder.items.addAll(sliderItem.getItems().subList(0, Math.min(Math.max(sliderItem.getMaxItems(), maxVisibleItems), sliderItem.getItems().size())));
            }
            // The nested adapter shares this list, so one full refresh shows the new sliders.
            groupViewHolder.adapter.notifyDataSetChanged();
            return;
        } else if (viewHolder instanceof ButtonViewHolder) {
            ButtonViewHolder buttonViewHolder = (ButtonViewHolder) itemViewHolder;
            buttonViewHolder.button.setText(((SliderGroupItem)this.items.get(position)).getTitle());
            // Button rows take their text and click listener straight from the item.
            buttonViewHolder.button.setOnClickListener(sliderItem.getClickListener());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (viewType == SliderGroupAdapter.ItemType.toViewType(SliderGroupAdapter.ItemType.BUTTON)) {
            View view = inflater.inflate(R.layout.edit_button_item, viewGroup, false);
            // Without a view of this id in the row, a NullPointerException naming the id is
            // thrown.
            Button button = (Button) ViewBindings.findChildViewById(view, R.id.edit_button);
            if (button == null) {
                String resourceName = view.getResources().getResourceName(R.id.edit_button);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            F1_2 binding = new F1_2((ConstraintLayout) view, 11, button);
            return new ButtonViewHolder(binding);
        } else if (viewType == SliderGroupAdapter.ItemType.toViewType(SliderGroupAdapter.ItemType.SLIDER_GROUP)) {
            View view = inflater.inflate(2131427405, viewGroup, false);
            // Tracks the view that was looked up last, for the error message
            int missingId = 2131230993;
            TextView title = (TextView) ViewBindings.findChildViewById(view, 2131230993);
            if (title != null) {
                // If the title is found but the icon is not, missingId already holds the icon's
                // id, so the message names the icon.
                missingId = 2131231064;
                ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131231064);
                if (icon != null) {
                    missingId = 2131231299;
                    RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(view, 2131231299);
                    if (list != null) {
                        // Reached only when the title, the icon and the list were all found, in
                        // that order.
                        GroupBinding binding = new GroupBinding((ConstraintLayout) view, title, icon, list);
                        return new GroupViewHolder(binding, this.preset, this.editor, this.settings);
                    }
                }
            }
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        } else {
            inflater.inflate(viewType, viewGroup);
            throw new RuntimeException("Custom groups are still unimplemented!");
        }
    }

    public enum ItemType {
        BUTTON(0),
        SLIDER_GROUP(1),
        CUSTOM(10);

        private final int type;

        private ItemType(int type) {
            this.type = type;
        }

        public static int toViewType(ItemType itemType) {
            return itemType.type;
        }
    }
}
