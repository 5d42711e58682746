package com.renlavex.divetru.logic;

import android.view.View;

import com.renlavex.divetru.fragment.SliderGroupAdapter;
import com.renlavex.divetru.fragment.SliderGroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The sliders of one filter, shown as a titled group in the edit panel.
 */
public final class SliderGroup implements SliderGroupItem {
    public final String name;
    public final String title;
    // Pro effect: the group shows the pro hint icon for free users
    public final boolean visible;
    public final ArrayList<PresetSlider> sliders;

    public SliderGroup(String name, String title, boolean visible, ArrayList<PresetSlider> sliders) {
        this.name = name;
        this.title = title;
        this.visible = visible;
        this.sliders = sliders;
    }

    /**
     * A group always keeps at least its first slider when the panel limits the visible count.
     */
    @Override
    public int getMaxItems() {
        return 1;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return name;
    }

    @Override
    public boolean isHintVisible() {
        return visible;
    }

    @Override
    public List getItems() {
        return sliders;
    }

    @Override
    public SliderGroupAdapter.ItemType getType() {
        return SliderGroupAdapter.ItemType.SLIDER_GROUP;
    }

    @Override
    public int getCustomViewType() {
        throw new RuntimeException("Not Custom Item");
    }
}
