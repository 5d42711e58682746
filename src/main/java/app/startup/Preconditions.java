package app.startup;

import android.app.Activity;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Screen set-up of the fragments, and the state checks of the merged sync code.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * Lets the activity draw behind the system bars and pads root by their insets, so that its
     * views stay clear of them. With underTopBar the top inset is left unpadded: the screen's
     * content (the intro photo) runs up behind the status bar.
     */
    public static void applyWindowInsets(Activity activity, ConstraintLayout root, boolean underTopBar) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(bars.left, underTopBar ? 0 : bars.top, bars.right, bars.bottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(root);
    }

    /** Fails with the formatted message when condition is false. */
    public static void check(boolean condition, String format, Object... args) {
        if (!condition) {
            throw new IllegalStateException("INTERNAL ASSERTION FAILED: " + String.format(format, args));
        }
    }
}
