// Stand-in for kotlinx-coroutines' CoroutineDispatcher as merged code calls it.
package scheduling;

public interface TaskDispatcher {
    void dispatch(Object context, Runnable block);
}
