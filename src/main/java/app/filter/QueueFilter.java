/*
 * Pass-through filter named queue. plus the job queue's name, adding only a concurrent queue that
 * getQueue returns in place of null.
 */
package app.filter;

import com.renlavex.divetru.filters.Filters;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class QueueFilter extends Filter {
    public final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();

    public QueueFilter(Filters.RenderJobQueue jobQueue) {
        super("queue." + jobQueue.name());
    }

    @Override
    public final Queue getQueue() {
        return queue;
    }
}
