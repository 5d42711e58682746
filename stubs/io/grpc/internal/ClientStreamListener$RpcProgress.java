// Stand-in for gRPC's ClientStreamListener.RpcProgress enum (merged under its binary name).
package io.grpc.internal;

public enum ClientStreamListener$RpcProgress {
    PROCESSED,
    REFUSED,
    DROPPED
}
