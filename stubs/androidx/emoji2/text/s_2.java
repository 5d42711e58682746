// Stand-in for AndroidX emoji2's TypefaceEmojiRasterizer/metadata (minified s_2): c = the cached
// glyph check state, c() = its FlatBuffers table.
package androidx.emoji2.text;

import flat.Table;

public final class s_2 {
    public int c;
    private final Table table = new Table();

    public Table c() {
        return table;
    }
}
