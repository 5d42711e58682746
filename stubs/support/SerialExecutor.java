// Stand-in for a serial executor of merged library code: scheduleNext starts the next queued task.
package support;

public interface SerialExecutor {
    void scheduleNext();
}
