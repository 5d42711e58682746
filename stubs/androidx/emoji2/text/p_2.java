// Stand-in for AndroidX emoji2's MetadataRepo.Node (minified p_2): a = children by code point, b = metadata.
package androidx.emoji2.text;

import android.util.SparseArray;

public final class p_2 {
    public SparseArray a;
    public s_2 b;
}
