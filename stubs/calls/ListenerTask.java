// Stand-in for gRPC's MessagesAvailable / HeadersRead runnables of ClientCallImpl.
package calls;

public final class ListenerTask implements Runnable {
    public final Object listener;
    public final Object payload;

    public ListenerTask(Object listener, Object payload) {
        this.listener = listener;
        this.payload = payload;
    }

    @Override
    public void run() {
    }
}
