// Stand-in for AndroidX emoji2's background font-loading task (EmojiCompatInitializer's
// BackgroundDefaultLoader runnable), started by the merged AppInitializer; no emoji font is
// loaded here.
package tasks;

import java.util.concurrent.ThreadPoolExecutor;

public final class InitTask implements Runnable {
    private final ThreadPoolExecutor executor;

    public InitTask(Object loader, com.bumptech.glide.c_2 callback, ThreadPoolExecutor executor, int kind) {
        this.executor = executor;
    }

    @Override
    public void run() {
        executor.shutdown();
    }
}
