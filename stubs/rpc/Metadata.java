// Stand-in for gRPC's Metadata (request/response headers as merged code reads them).
package rpc;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Has no put, so entries stay empty and get returns null for every key.
 */
public final class Metadata {
    public static final AsciiMarshaller ASCII_MARSHALLER = new AsciiMarshaller();
    public int size;
    private final ArrayList<String[]> entries = new ArrayList<>();

    public byte[] keyBytes(int index) {
        return entries.get(index)[0].getBytes(StandardCharsets.US_ASCII);
    }

    public Object get(AsciiKey key) {
        for (String[] entry : entries) {
            if (entry[0].equals(key.name)) {
                return entry[1];
            }
        }
        return null;
    }
}
