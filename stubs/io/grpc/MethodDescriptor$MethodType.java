// Stand-in for gRPC's MethodDescriptor.MethodType enum (merged under its binary name).
package io.grpc;

public enum MethodDescriptor$MethodType {
    UNARY,
    CLIENT_STREAMING,
    SERVER_STREAMING,
    BIDI_STREAMING,
    UNKNOWN
}
