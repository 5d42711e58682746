// Stand-in for Firebase Crashlytics' CrashlyticsCore (minified W2.o): d = its start time, o.a = the
// common worker that runs log and non-fatal tasks one after another on a background thread.
package W2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class o_2 extends crash.CrashlyticsController {
    public final long d = System.currentTimeMillis();
    public final Workers o = new Workers();

    public static final class Workers {
        public final Worker a = new Worker();
    }

    public static final class Worker {
        private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "Crashlytics worker");
            thread.setDaemon(true);
            return thread;
        });

        public void d(Runnable task) {
            executor.execute(task);
        }
    }
}
