/*
 * Single-method contract that reports whether its implementer is currently busy.
 */
package com.renlavex.divetru.fragment;

public interface StateCheck {
    boolean isBusy();
}
