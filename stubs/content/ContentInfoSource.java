// Stand-in for androidx.core's InputContentInfoCompat implementation interface.
package content;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentInfoSource {
    Uri getUri();

    ClipDescription getClipDescription();

    Uri getLinkUri();

    Object getEmpty();
}
