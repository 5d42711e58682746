/*
 * An empty interface with no members, usable only as a type tag.
 */
package com.renlavex.divetru.fragment;

public interface Marker2 {}
