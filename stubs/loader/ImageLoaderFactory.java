// Stand-in for AndroidX emoji2's MetadataRepo as merged code names it: rootNode = the emoji trie.
package loader;

public final class ImageLoaderFactory {
    public Object rootNode = new androidx.emoji2.text.p_2();
}
