// Stand-in for the listener interface of the merged watchdog library code (TimeoutWatchdog):
// told when the watched operation did not finish in time.
package watchdog;

public interface TimeoutListener {
    void onTimeout();
}
