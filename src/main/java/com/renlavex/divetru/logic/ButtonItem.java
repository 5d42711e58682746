/*
 * A slider-group list item of BUTTON type that carries only a title, a description and a click
 * listener. It reports no hint and zero items, and its slider and custom-view queries throw
 * instead of answering.
 */
package com.renlavex.divetru.logic;

import android.view.View;

import com.renlavex.divetru.fragment.SliderGroupAdapter;
import com.renlavex.divetru.fragment.SliderGroupItem;

import java.util.List;

public final class ButtonItem implements SliderGroupItem {

    public final String title;
    public final String description;
    public final View.OnClickListener clickListener;

    /**
     * Uses the same text as both the title and the description.
     */
    public ButtonItem(String text, View.OnClickListener clickListener) {
        this.title = text;
        this.description = text;
        this.clickListener = clickListener;
    }

    public ButtonItem(String title, String description, View.OnClickListener clickListener) {
        this.title = title;
        this.description = description;
        this.clickListener = clickListener;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final SliderGroupAdapter.ItemType getType() {
        return SliderGroupAdapter.ItemType.BUTTON;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final boolean isHintVisible() {
        return false;
    }

    @Override
    public final List getItems() {
        // A button holds no sliders, so callers must check getType before asking for its items.
        throw new RuntimeException("No sliders");
    }

    @Override
    public final int getMaxItems() {
        return 0;
    }

    @Override
    public final int getCustomViewType() {
        // Only custom items have a view type, so this always throws for a button.
        throw new RuntimeException("Not Custom Item");
    }

    @Override
    public final View.OnClickListener getClickListener() {
        return clickListener;
    }
}
