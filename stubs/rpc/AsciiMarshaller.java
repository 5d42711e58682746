// Stand-in for gRPC's Metadata.AsciiMarshaller.
package rpc;

public final class AsciiMarshaller {
}
