package runnables;

import android.view.View;

import bindings.LibraryBinding;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.fragment.FragmentActionRunnable;
import com.renlavex.divetru.fragment.LibraryFragment;
import com.renlavex.divetru.view.ProBannerView;

/**
 * Shows the library's pro banner to a free user: the imports left, and a buy button that opens the
 * pitch screen. Posted to the banner, so it runs on the UI thread.
 */
public final class ViewTask implements Runnable {
    public final LibraryFragment fragment;
    public final LibraryBinding binding;
    public final MainActivity activity;
    public final int kind;

    public ViewTask(LibraryFragment fragment, LibraryBinding binding, MainActivity activity, int kind) {
        this.fragment = fragment;
        this.binding = binding;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        ProBannerView banner = this.binding.proBanner;
        banner.setText(this.activity.settings.getImportsRemaining());
        banner.setOnBuyRunnable(new FragmentActionRunnable(this.fragment, 2));
        banner.setEnabled(true);
        banner.setVisibility(View.VISIBLE);
        banner.invalidate();
    }
}
