// Stand-in for gRPC's Metadata.Key rules: the characters allowed in header names.
package rpc;

import java.util.BitSet;

public final class KeyRules {
    public static final BitSet VALID_CHARS = new BitSet(127);

    private KeyRules() {
    }
}
