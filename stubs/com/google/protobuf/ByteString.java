// Stand-in for protobuf's ByteString (a resume token of Firestore's merged local store).
package com.google.protobuf;

public final class ByteString {
}
