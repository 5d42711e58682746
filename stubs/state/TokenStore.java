// Stand-in for Firestore's mutation queue as merged code reads it: the last stream token.
package state;

import com.google.protobuf.ByteString;

public final class TokenStore {
    public ByteString lastToken;

    public void save() {
    }
}
