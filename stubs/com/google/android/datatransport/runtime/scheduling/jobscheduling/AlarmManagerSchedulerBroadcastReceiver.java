// Stand-in for Google datatransport's AlarmManagerSchedulerBroadcastReceiver (only its static field
// is read, by merged code).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public final class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;

    private AlarmManagerSchedulerBroadcastReceiver() {
    }
}
