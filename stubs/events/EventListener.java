// Stand-in for Firebase's AnalyticsConnector.AnalyticsConnectorListener, the listener the merged
// AnalyticsEventRouter registers per origin.
package events;

public interface EventListener {
}
