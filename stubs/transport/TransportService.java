// Stand-in for datatransport's TransportRuntime: there is no backend, so an upload only logs.
package transport;

import android.util.Log;

public final class TransportService {
    private static final TransportService INSTANCE = new TransportService();
    public final Uploader uploader = new Uploader();

    public static TransportService getInstance() {
        return INSTANCE;
    }

    public static final class Uploader {
        public void upload(SendContext context, int attempt) {
            Log.d("TransportRuntime", "Upload requested (no backend here), attempt " + attempt);
        }
    }
}
