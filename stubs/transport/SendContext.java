// Stand-in for datatransport's TransportContext: a backend destination with a priority.
package transport;

import com.google.android.datatransport.Priority;

public final class SendContext {
    public final Priority priority;

    public SendContext(Priority priority) {
        this.priority = priority;
    }

    public SendContext withPriority(Priority priority) {
        return new SendContext(priority);
    }
}
