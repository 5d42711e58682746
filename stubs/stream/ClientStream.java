// Stand-in for gRPC's ClientStream (the part BillingManager's merged GET-framer code implements).
package stream;

import payload.PayloadSink;
import rpc.MethodDescriptor;

public interface ClientStream {
    void onReady(int count);

    ClientStream withOptions(MethodDescriptor method);

    boolean isReady();

    void close();

    void writePayload(PayloadSink message);

    void flush();
}
