/*
 * Click handler for EditFragment that wraps the bound filter in a DispatchTask and hands it to
 * EditFragment.dispatch. The listener passes itself as the task's first argument. The constructor
 * takes kind last, unlike the field order.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

import app.filter.Filter;
import app.media.pipeline.DispatchTask;

/**
 * kind 0 dispatches task kind 14 with the filter. Any other value dispatches kind 15.
 */
public final class FragmentClickListener implements View.OnClickListener {

    public final int kind;
    public final EditFragment fragment;
    public final Filter filter;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                DispatchTask task = new DispatchTask(this, 14, filter);
                fragment.dispatch(task);
                break;
            }
            default: {
                DispatchTask task = new DispatchTask(this, 15, filter);
                fragment.dispatch(task);
                break;
            }
        }
    }

    public FragmentClickListener(EditFragment fragment, Filter filter, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.filter = filter;
    }

}
