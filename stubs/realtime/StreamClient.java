// Stand-in for Firebase Remote Config's ConfigRealtimeHttpClient: there is no server, so no stream starts.
package realtime;

import android.content.Context;

import core.ComponentRuntime;

import installs.InstallationsApi;

import java.util.LinkedHashSet;
import java.util.concurrent.ScheduledExecutorService;

public final class StreamClient {
    public StreamClient(ComponentRuntime app, InstallationsApi installations, FetchHandler fetchHandler, ConfigCache cache,
                        Context context, LinkedHashSet listeners, ConfigMetadata metadata, ScheduledExecutorService executor) {
    }

    public void startStream(long delayMillis) {
    }
}
