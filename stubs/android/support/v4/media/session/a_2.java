// Stand-in for an R8-merged static helper class: FFprobeKit.getMediaInformation (n, run by Debian's
// /usr/bin/ffprobe) and ContextCompat.getDrawable (m).
package android.support.v4.media.session;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import probe.MediaInfoSession;

public final class a_2 {
    private a_2() {
    }

    /** FFprobeKit.getMediaInformation: probes the file at path synchronously. */
    public static MediaInfoSession n(String path) {
        MediaInfoSession session = new MediaInfoSession(path);
        session.execute();
        return session;
    }

    public static Drawable m(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
