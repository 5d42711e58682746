// Stand-in for gRPC's Metadata.Key of an ASCII header.
package rpc;

public final class AsciiKey {
    public final String name;
    public final AsciiMarshaller marshaller;

    public AsciiKey(String name, AsciiMarshaller marshaller) {
        this.name = name;
        this.marshaller = marshaller;
    }
}
