// Stand-in for a library cache type named only by two unused static fields of FeedbackHelpers.
package app.cache;

public final class CacheStore {
}
