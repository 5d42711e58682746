// Stand-in for gRPC's StreamTracer: callbacks about outbound messages; this base ignores them.
package rpc;

public class StreamTracer {
    public void outboundMessage(int seqNo) {
    }

    public void outboundMessageSent(int seqNo, long optionalWireSize, long optionalUncompressedSize) {
    }

    public void outboundWireSize(long bytes) {
    }

    public void outboundUncompressedSize(long bytes) {
    }
}
