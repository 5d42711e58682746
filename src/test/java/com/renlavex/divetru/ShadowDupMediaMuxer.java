package com.renlavex.divetru;

import android.media.MediaMuxer;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in for the device's muxer: Robolectric's MediaMuxer writes through the very descriptor it is given, so
 * closing that once the muxer is made ends every write, which a device's muxer (it keeps a duplicate) never does.
 * This one writes through a duplicate.
 */
@Implements(MediaMuxer.class)
public class ShadowDupMediaMuxer extends ShadowMediaMuxer {
    @Implementation
    protected static long nativeSetup(FileDescriptor fd, int format) throws IOException {
        int number = ReflectionHelpers.getField(fd, "fd");
        return ShadowMediaMuxer.nativeSetup(new FileOutputStream("/proc/self/fd/" + number).getFD(), format);
    }
}
