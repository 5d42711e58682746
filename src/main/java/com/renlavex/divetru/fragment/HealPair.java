package com.renlavex.divetru.fragment;

import com.renlavex.divetru.logic.Heal;

/**
 * Holds two heals with their active flags and one shared offset.
 */
public final class HealPair {
    // The heal being dragged, and the selected heal.
    public Heal before;
    public Heal after;
    // hasBefore: the source point is dragged; hasAfter: the heal has moved.
    public boolean hasBefore;
    public boolean hasAfter;
    public float offsetX;
    public float offsetY;
}
