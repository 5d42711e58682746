// Stand-in for gRPC's AbstractClientStream transport side: the sink that writes the request
// headers with the GET payload.
package transport;

import rpc.Metadata;
import stream.CallOptions;

public class Transport extends CallOptions {
    public Sink sink;

    public interface Sink {
        void writeHeaders(Metadata headers, byte[] payload);
    }
}
