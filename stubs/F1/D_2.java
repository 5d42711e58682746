// Stand-in for androidx.core's ContentInfoCompat API-31 helper (minified F1.D_2): static calls on
// the platform ContentInfo.Builder.
package F1;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public final class D_2 {
    private D_2() {
    }

    public static ContentInfo.Builder g(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void m(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void n(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static void o(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
}
