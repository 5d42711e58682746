/*
 * Immutable pair of an icon drawable and the Runnable that runs when that action is chosen.
 */
package com.renlavex.divetru.fragment;

import android.graphics.drawable.Drawable;

public final class ActionItem {
    public final Drawable icon;
    public final Runnable action;

    public ActionItem(Drawable icon, Runnable action) {
        this.icon = icon;
        this.action = action;
    }
}
