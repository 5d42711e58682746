// Stand-in for gRPC's StreamClosed runnable of ClientCallImpl.
package calls;

import rpc.CallStatus;
import rpc.Metadata;

public final class CloseTask implements Runnable {
    public final Object listener;
    public final CallStatus status;
    public final Metadata trailers;

    public CloseTask(Object listener, CallStatus status, Metadata trailers) {
        this.listener = listener;
        this.status = status;
        this.trailers = trailers;
    }

    /**
     * Does nothing, where gRPC's version calls the listener's onClose.
     */
    @Override
    public void run() {
    }
}
