// Stand-in for Firebase's AnalyticsConnector.AnalyticsConnectorHandle (the handle returned for a
// registered analytics listener), as the merged AnalyticsEventRouter builds it.
package common;

public final class ListenerHandle {
    public ListenerHandle(int kind) {
    }
}
