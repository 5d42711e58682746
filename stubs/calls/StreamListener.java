// Stand-in for gRPC's ClientStreamListener.
package calls;

import io.grpc.internal.ClientStreamListener$RpcProgress;

import resource.MessageSource;

import rpc.CallStatus;
import rpc.Metadata;

public interface StreamListener {
    void onReady();

    void startCall();

    void onCloseStream(CallStatus status, ClientStreamListener$RpcProgress rpcProgress, Metadata trailers);

    void onMessage(MessageSource message);

    void onHeaders(Metadata headers);
}
