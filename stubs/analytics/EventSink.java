// Stand-in for Firebase's AnalyticsConnector interface, which the merged AnalyticsEventRouter
// (AnalyticsConnectorImpl) implements.
package analytics;

public interface EventSink {
}
