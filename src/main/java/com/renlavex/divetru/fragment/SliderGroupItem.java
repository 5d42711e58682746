/*
 * Describes one row of SliderGroupAdapter: its type and title, a click listener for buttons, and
 * for groups the sliders, a visibility limit and a hint flag.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

import java.util.List;

public interface SliderGroupItem {

    int getMaxItems();

    View.OnClickListener getClickListener();

    String getTitle();

    String getDescription();

    boolean isHintVisible();

    List getItems();

    SliderGroupAdapter.ItemType getType();

    int getCustomViewType();
}
