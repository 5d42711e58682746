/*
 * Click listener whose onClick does nothing, so setting it makes a view clickable with no action.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
  @Override
  public void onClick(View view) {
  }
}
