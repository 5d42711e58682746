// Stand-in for AndroidX emoji2's ProcessorSm (minified m_2): a = state, c = current node, d =
// flushed node, e = last code point, f = matched count; a() = reset, b() = ends in variation selector.
package androidx.emoji2.text;

public final class m_2 {
    public int a = 1;
    public final p_2 root;
    public p_2 c;
    public p_2 d;
    public int e;
    public int f;

    public m_2(p_2 root) {
        this.root = root;
        this.c = root;
    }

    public void a() {
        a = 1;
        c = root;
        f = 0;
    }

    public boolean b() {
        return e == 65039;
    }
}
