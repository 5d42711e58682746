// Stand-in for gRPC's StreamReady runnable of ClientCallImpl.
package calls;

public final class ReadyTask implements Runnable {
    public final Object listener;

    public ReadyTask(Object listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
    }
}
