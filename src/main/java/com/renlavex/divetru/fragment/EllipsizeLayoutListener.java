package com.renlavex.divetru.fragment;

import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public final class EllipsizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  public final TextView textView;

  public EllipsizeLayoutListener(TextView textView) {
    this.textView = textView;
  }

  @Override
  public final void onGlobalLayout() {
    // Integer division rounds down, so a height of 100 with a line height of 30 allows 3 lines.
    // Set only on a change: setMaxLines always asks for a new layout, which would call this again.
    if (textView.getMaxLines() != textView.getHeight() / textView.getLineHeight()) {
      textView.setMaxLines(textView.getHeight() / textView.getLineHeight());
    }
    textView.setEllipsize(TextUtils.TruncateAt.END);
  }
}
