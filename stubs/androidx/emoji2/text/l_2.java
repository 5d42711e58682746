// Stand-in for AndroidX emoji2's EmojiProcessCallback (minified l_2): e = handle one emoji, a = result.
package androidx.emoji2.text;

public interface l_2 {
    boolean e(CharSequence sequence, int start, int end, s_2 metadata);

    Object a();
}
