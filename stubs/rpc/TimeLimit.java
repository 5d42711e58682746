// Stand-in for gRPC's Deadline.
package rpc;

/**
 * Reads System.nanoTime directly, where Deadline asks its ticker.
 */
public final class TimeLimit {
    public final long deadlineNanos;

    public TimeLimit(long deadlineNanos) {
        this.deadlineNanos = deadlineNanos;
    }

    public boolean isExpired() {
        return System.nanoTime() >= deadlineNanos;
    }
}
