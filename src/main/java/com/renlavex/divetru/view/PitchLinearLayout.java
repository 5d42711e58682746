/*
 * Fills itself with sample preset cards only in the layout editor, so the design preview has
 * content; at run time the constructor adds no children.
 */
package com.renlavex.divetru.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renlavex.divetru.R;
import com.renlavex.divetru.fragment.CardViewHolder;
import com.renlavex.divetru.fragment.MediaCardAdapter;
import com.renlavex.divetru.fragment.PresetEntry;

import java.util.LinkedList;
import java.util.List;

public class PitchLinearLayout extends LinearLayout {

    public PitchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            // Create a bogus adapter and its viewholders manually
            LinkedList<PresetEntry> adapterList = new LinkedList<>();
            adapterList.add(new PresetEntry(
                    "Infinite imports",
                    R.drawable.ic_backplate_12_on,
                    null,
                    "Endless imports of both images and videos",
                    "IMPORTS"));
            final MediaCardAdapter adapter = new MediaCardAdapter(adapterList);
            // One holder is inflated and bound per adapter item, here the single sample entry, and
            // its item view is added to this layout.
            for (int i = 0; i < adapter.items.size(); i++) {
                final CardViewHolder viewHolder = MediaCardAdapter.inflateHolder(this);
                adapter.bindItem(viewHolder, i);
                addView(viewHolder.itemView);
            }
        }
    }
}
