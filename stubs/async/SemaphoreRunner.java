// Stand-in for a permit-limited executor of merged library code.
package async;

import java.util.concurrent.Semaphore;

public final class SemaphoreRunner {
    public final Semaphore permits = new Semaphore(1);
}
