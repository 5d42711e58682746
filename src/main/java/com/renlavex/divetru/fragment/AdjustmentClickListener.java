/*
 * Click handler that gives the edit fragment a HueCorrectionTask for one filter group through
 * applyChange. The kind set at construction picks the task's mode.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

import app.filter.Filter;

public final class AdjustmentClickListener implements View.OnClickListener {

  public final int kind;
  public final EditFragment fragment;
  public final Filter group;
  public AdjustmentClickListener(EditFragment fragment,
      Filter group, int kind) {
    this.kind = kind;
    this.fragment = fragment;
    this.group = group;
  }
  @Override
  public final void onClick(View view) {
    // Kind 0 builds the task with mode 0. Every other kind, not only 1, builds it with mode 1.
    switch (kind){
      case 0:
      {
        fragment.applyChange(new HueCorrectionTask(fragment, group, 0));

        break;}
      default:
      {
        fragment.applyChange(new HueCorrectionTask(fragment, group, 1));

        break;}
    }
  }
}
