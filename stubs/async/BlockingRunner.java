// Stand-in for a semaphore-limited executor of merged library code.
package async;

import java.util.concurrent.Semaphore;

public final class BlockingRunner {
    public final Semaphore semaphore = new Semaphore(1);
}
