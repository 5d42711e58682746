// Stand-in for gRPC's ClientCall.Listener.
package rpc;

public class CallListener {
}
