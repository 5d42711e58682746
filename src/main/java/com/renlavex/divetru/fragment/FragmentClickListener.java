package com.renlavex.divetru.fragment;

import android.view.View;

import app.filter.Filter;
import app.media.pipeline.DispatchTask;

/**
 * classId 0 dispatches task kind 14 with the filter. Any other value dispatches kind 15.
 */
public final class FragmentClickListener implements View.OnClickListener {

    public final int parentFragment;
    public final EditFragment fragment;
    public final Filter action;

    @Override
    public final void onClick(View view) {
        switch (parentFragment) {
            case 0: {
                DispatchTask task = new DispatchTask(this, 14, action);
                fragment.dispatch(task);
                break;
            }
            default: {
                DispatchTask task = new DispatchTask(this, 15, action);
                fragment.dispatch(task);
                break;
            }
        }
    }

    public FragmentClickListener(EditFragment fragment, Filter action, int classId) {
        this.parentFragment = classId;
        this.fragment = fragment;
        this.action = action;
    }

}
