// Stand-in for gRPC's Status as the merged ClientCallImpl listener reads it.
package rpc;

import io.grpc.Status$Code;

public final class CallStatus {
    public static final CallStatus DEADLINE_EXCEEDED = new CallStatus(Status$Code.DEADLINE_EXCEEDED, null);
    public final Status$Code code;
    public final String description;

    public CallStatus(Status$Code code, String description) {
        this.code = code;
        this.description = description;
    }

    public CallStatus withDescription(String description) {
        return new CallStatus(code, description);
    }
}
