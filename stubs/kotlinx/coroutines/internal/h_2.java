// Stand-in for kotlinx-coroutines' LimitedDispatcher (minified h_2): i() = the next queued task or
// null, q = the dispatcher its worker goes back to.
package kotlinx.coroutines.internal;

import java.util.concurrent.ConcurrentLinkedQueue;

import scheduling.TaskDispatcher;

public class h_2 {
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    public TaskDispatcher q;

    public Runnable i() {
        return queue.poll();
    }
}
