package com.renlavex.divetru.fragment;

/**
 * Holds one MediaImportFragment, fixed at construction.
 */
public final class FragmentHolder {
    public final MediaImportFragment fragment;

    public FragmentHolder(MediaImportFragment fragment) {
        this.fragment = fragment;
    }
}
