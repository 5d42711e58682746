// Stand-in for kotlinx-coroutines' CoroutineExceptionHandlerKt (minified t_2; coroutines are not
// served): g = handleCoroutineException, which hands the error to the thread's uncaught handler.
package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;

public final class t_2 {
    private t_2() {
    }

    public static void g(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
