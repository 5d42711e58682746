// Stand-in for Google Play services Tasks' TaskOnStopCallback: drops the activity-scoped listener
// entries when the activity stops.
package tasks;

import java.util.ArrayList;

import lifecycle.LifecycleHostFragment;

public final class StopCallback implements Runnable {
    public final ArrayList<ListenerEntry> entries = new ArrayList<>();

    public StopCallback(LifecycleHostFragment fragment) {
        synchronized (fragment) {
            fragment.callbacks.put("TaskOnStopCallback", this);
        }
    }

    public void add(ListenerEntry entry) {
        synchronized (entries) {
            entries.add(entry);
        }
    }

    @Override
    public void run() {
        synchronized (entries) {
            entries.clear();
        }
    }
}
