/*
 * Thread whose run behaviour is fixed by the constructor that built it. The Runnable constructor
 * sets mode 1, which runs the target at priority 9. The group-and-name constructor sets mode 0.
 */
package loader;

import android.os.Process;

public final class PriorityThread extends Thread {
    public final int mode;
    public PriorityThread(Runnable target) { super(target); mode = 1; }

    // Mode 0 parks the thread at background priority until it is interrupted.
    @Override
    public void run() { switch(mode) { case 0: Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST); synchronized (this) { try { while(true) { wait(); } } catch (InterruptedException ignored) { } } return; default: Process.setThreadPriority(9); super.run(); return; } }

    public PriorityThread(final ThreadGroup group, final String name) { super(group, name); mode = 0; }
}
