/*
 * ResultReceiver whose results, delivered through the given Handler, reach the stored callback as
 * a null argument. Result code and data are ignored.
 */
package app.review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public final class ReviewResultReceiver extends ResultReceiver {
    public final X1.g callback;

    public ReviewResultReceiver(Handler handler, X1.g callback) {
        super(handler);
        this.callback = callback;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        this.callback.d(null);
    }
}
