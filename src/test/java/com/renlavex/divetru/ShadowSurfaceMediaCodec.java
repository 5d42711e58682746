package com.renlavex.divetru;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * Host stand-in for the device's codecs: Robolectric's MediaCodec has no input surface (createInputSurface gives
 * null), ignores the end of a surface's input and takes input after the end of stream, which a device never does. This
 * one gives a surface, ends the encoder's output when its input is ended, and throws on input after the end of stream.
 * addCodecs registers the codecs the device reports.
 */
@Implements(MediaCodec.class)
public class ShadowSurfaceMediaCodec extends ShadowMediaCodec {
    private boolean inputEnded;

    @Implementation
    protected void native_queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        if (inputEnded) {
            throw new IllegalStateException("input after the end of stream");
        }
        inputEnded = (flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        super.native_queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    @Implementation
    protected Surface createInputSurface() {
        return new Surface(new SurfaceTexture(0));
    }

    @Implementation
    protected void signalEndOfInputStream() {
        native_queueInputBuffer(native_dequeueInputBuffer(0), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }

    /**
     * One H.264 decoder and encoder that take at most 1280x720, and an AAC decoder and encoder. Their buffers take a
     * sample of up to 1 MiB; what they put out is what they were given.
     */
    public static void addCodecs() {
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        CodecConfig passOn = new CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in));
        for (boolean encoder : new boolean[]{false, true}) {
            String kind = encoder ? ".encoder" : ".decoder";
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc" + kind)
                    .setIsEncoder(encoder).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720)).setIsEncoder(encoder)
                            .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                            .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                    .build());
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac" + kind)
                    .setIsEncoder(encoder).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2)).setIsEncoder(encoder).build())
                    .build());
            for (String name : new String[]{"avc" + kind, "aac" + kind}) {
                if (encoder) {
                    addEncoder(name, passOn);
                } else {
                    addDecoder(name, passOn);
                }
            }
        }
    }
}
