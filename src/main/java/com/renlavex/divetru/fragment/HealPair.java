package com.renlavex.divetru.fragment;

import com.renlavex.divetru.logic.Heal;

/**
 * Holds two heals with their active flags and one shared offset.
 */
public final class HealPair {
    public Heal first;
    public Heal second;
    public boolean firstActive;
    public boolean secondActive;
    public float offsetX;
    public float offsetY;
}
