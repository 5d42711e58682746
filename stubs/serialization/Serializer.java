// Stand-in for gRPC's message marshaller: the bytes of one request message.
package serialization;

import java.io.IOException;

import payload.PayloadSink;

public final class Serializer {
    private Serializer() {
    }

    public static byte[] toBytes(PayloadSink message) throws IOException {
        return message.toByteArray();
    }
}
