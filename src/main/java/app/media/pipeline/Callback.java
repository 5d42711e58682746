package app.media.pipeline;

import android.util.Log;

import com.renlavex.divetru.MainActivity;

/**
 * Runs once the billing connection of the activity is set up (kind 0): the product details are
 * asked for and the purchases are being queried at that point.
 */
public final class Callback implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public Callback(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.i("billing", "Billing set up for " + this.activity.getClass().getSimpleName());
    }
}
