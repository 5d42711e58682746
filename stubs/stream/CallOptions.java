// Stand-in for gRPC's CallOptions (only passed through by merged code).
package stream;

public class CallOptions {
}
