// Stand-in for gRPC's outbound message stream.
package payload;

import java.io.IOException;

public interface PayloadSink {
    byte[] toByteArray() throws IOException;
}
