// Stand-in for AndroidX emoji2's EmojiSpan (minified t_2; emoji2 is not served).
package androidx.emoji2.text;

public abstract class t_2 {
}
