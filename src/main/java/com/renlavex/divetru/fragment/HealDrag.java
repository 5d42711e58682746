package com.renlavex.divetru.fragment;

import com.renlavex.divetru.logic.Heal;

/**
 * Holds the dragged and the selected heal with their drag flags and one shared offset.
 */
public final class HealDrag {
    // The heal being dragged, and the selected heal.
    public Heal dragged;
    public Heal selected;
    // sourceDragged: the source point is dragged; moved: the heal has moved.
    public boolean sourceDragged;
    public boolean moved;
    public float offsetX;
    public float offsetY;
}
