// Stand-in for AndroidX emoji2's MarkExclusionCallback-style collector used while preloading.
package textproc;

import androidx.emoji2.text.l_2;
import androidx.emoji2.text.s_2;

public final class SpanCollector implements l_2 {
    public final String text;

    public SpanCollector(int kind, String text, boolean unused) {
        this.text = text;
    }

    @Override
    public boolean e(CharSequence sequence, int start, int end, s_2 metadata) {
        return true;
    }

    @Override
    public Object a() {
        return this;
    }
}
