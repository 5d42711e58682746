// Stand-in for gRPC's Status.Code enum (merged under its binary name).
package io.grpc;

public enum Status$Code {
    OK,
    CANCELLED,
    DEADLINE_EXCEEDED
}
