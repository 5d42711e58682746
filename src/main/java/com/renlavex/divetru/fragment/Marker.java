package com.renlavex.divetru.fragment;

/**
 * Marker type that declares no members.
 */
public interface Marker {
}
