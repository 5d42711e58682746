// Stand-in for AndroidX core's ViewPropertyAnimatorCompat (minified P.b0_2), used only by the
// appcompat animator-set code merged into fragment/PresetAnimator.
package P;

import android.view.View;

import java.lang.ref.WeakReference;

public final class b0_2 {
    public final WeakReference a;

    public b0_2(View view) {
        this.a = new WeakReference<>(view);
    }

    // cancel()
    public final void b() {
        View view = (View) a.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    // setDuration(long)
    public final void c(long duration) {
        View view = (View) a.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
    }

    // setListener(ViewPropertyAnimatorListener)
    public final void d(k.i_2 listener) {
    }
}
