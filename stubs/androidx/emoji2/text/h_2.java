// Stand-in for AndroidX emoji2's EmojiCompat.MetadataRepoLoader (minified h_2; emoji2 is not
// served): a(callback) = load.
package androidx.emoji2.text;

public interface h_2 {
    void a(com.bumptech.glide.c_2 callback);
}
