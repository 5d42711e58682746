/*
 * Static one-call wrappers over Android platform methods: permission checks, a permission request,
 * a user-manager lookup, media and playback setters, and a StrictMode builder option. Each check
 * returns the value of checkSelfPermission, which is PackageManager.PERMISSION_GRANTED or
 * PERMISSION_DENIED, for a single manifest permission. The setters change the passed object in
 * place and return nothing.
 */
package app.media.pipeline;

import android.Manifest;

import android.content.Context;
import android.media.MediaDescription;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.StrictMode;
import android.os.UserManager;

import com.renlavex.divetru.MainActivity;

public abstract class PermissionHelper {
    public static int checkMediaLocationPermission(Context context) {
        // Returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), as do the other check methods
        // here.
        return context.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    public static int checkWriteStoragePermission(MainActivity activity) {
        return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static int checkReadMediaImagesPermission(androidx.fragment.app.FragmentActivity host) {
        return host.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES);
    }

    public static Object getUserManager(Context context) {
        // Typed as Object, so callers must cast the result to UserManager.
        return context.getSystemService(UserManager.class);
    }

    public static void setMediaUri(MediaDescription.Builder builder, Uri uri) {
        // The builder is changed in place; the URI takes effect once the description is built.
        builder.setMediaUri(uri);
    }

    public static void setPlaybackSpeed(PlaybackParams params, float speed) {
        // Any value returned by setSpeed is discarded; only the passed params change.
        params.setSpeed(speed);
    }

    public static void enableResourceMismatchChecks(StrictMode.ThreadPolicy.Builder builder) {
        // Adds the check to this builder only; it applies once a policy built from it is set on a
        // thread.
        builder.detectResourceMismatches();
    }

    public static void requestStoragePermissions(MainActivity activity, String[] permissions) {
        // Uses request code 1, so the activity's permission-result callback sees requestCode 1 for
        // this request.
        activity.requestPermissions(permissions, 1);
    }

    public static int checkUpdateDeviceStatsPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.UPDATE_DEVICE_STATS);
    }

    public static int checkReadMediaVideoPermission(androidx.fragment.app.FragmentActivity host) {
        return host.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO);
    }

    public static void setPlaybackPitch(PlaybackParams params, float pitch) {
        params.setPitch(pitch);
    }

    public static int checkReadExternalStoragePermission(androidx.fragment.app.FragmentActivity host) {
        return host.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
