/*
 * A Runnable that does nothing for kind 0, and for any other kind only reads
 * AlarmManagerSchedulerBroadcastReceiver.a; PurchasesQueryListener passes kind 0 as the completion
 * step for acknowledged purchases.
 */
package billing;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class EmptyTask implements Runnable {
    public final int kind;

    private void doNothing() {
    }
    public EmptyTask(int kind) {
        this.kind = kind;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                break;
            default:
                {
                    // only reads the receiver's static field
                    int ignored = AlarmManagerSchedulerBroadcastReceiver.a;
                    break;
                }
        }
    }
}
