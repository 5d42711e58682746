package com.renlavex.divetru.fragment;

/**
 * ordinal() follows declaration order, so reordering these constants changes it.
 */
public enum TouchController$Mode {
    NORMAL,
    HEAL,
    CROP;
    
    private TouchController$Mode() {
    }
}
