package com.renlavex.divetru.fragment;

/**
 * Holds one LibraryFragment, fixed at construction.
 */
public final class FragmentHolder {
    public final LibraryFragment fragment;

    public FragmentHolder(LibraryFragment fragment) {
        this.fragment = fragment;
    }
}
