package watchdog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Watchdog thread which notifies a {@link TimeoutListener} if its latch is not released within the
 * allotted time, or if the thread is interrupted while waiting.
 * <p>
 * Holds only a weak reference to the {@link TimeoutListener}, so the watchdog does not keep the
 * listener alive.
 */
public final class TimeoutWatchdog extends Thread {
    public final WeakReference listenerRef;
    /**
     * A zero or negative value makes await return immediately, so the listener fires at once
     * unless the latch is already released.
     */
    public final long timeoutMillis;
    public final CountDownLatch doneLatch;

    /**
     * Written on the watchdog thread.
     */
    public boolean fired = false;

    /**
     * @param listener TimeoutListener to notify of timeouts
     * @param timeoutMillis timeout to use for this instance in milliseconds
     */
    public TimeoutWatchdog(final TimeoutListener listener, final long timeoutMillis){
        this.listenerRef = new WeakReference(listener);
        this.timeoutMillis = timeoutMillis;
        this.doneLatch = new CountDownLatch(1);
        this.fired = false;
        // The thread starts inside the constructor, so the timeout counts from construction. All
        // fields are assigned before start(), so run() sees them.
        start();
    }

    @Override
    public void run(){
        final Reference listenerRef = this.listenerRef;
        try {
            // Counting down doneLatch before the timeout suppresses the notification.
            if(!this.doneLatch.await(this.timeoutMillis, TimeUnit.MILLISECONDS)){
                final TimeoutListener listener =
                        (TimeoutListener) listenerRef.get(); /* only notify the listener if it is
																	still in memory */
                if(listener != null){
                    listener.onTimeout();
                    // Set only after onTimeout returns; if onTimeout throws, fired stays false.
                    this.fired = true;
                }
            }
        } catch (final InterruptedException ie){
            final TimeoutListener listener = (TimeoutListener) listenerRef.get();			//if they are interrupting us, count that as a timeout and fire the listener
            if(listener != null){
                listener.onTimeout();
                this.fired = true;
            }
        }
    }
}
