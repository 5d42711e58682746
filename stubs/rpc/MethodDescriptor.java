// Stand-in for gRPC's MethodDescriptor (only passed through by merged code).
package rpc;

public final class MethodDescriptor {
}
