// Stand-in for gRPC's StatsTraceContext: the tracers told about each outbound message.
package stream;

import rpc.StreamTracer;

public final class StreamTracers {
    public final StreamTracer[] tracers;

    public StreamTracers(StreamTracer[] tracers) {
        this.tracers = tracers;
    }
}
