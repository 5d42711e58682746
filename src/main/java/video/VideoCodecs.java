/*
 * Answers whether this device can transcode a video by querying MediaCodecList, logging each step
 * through FeedbackHelpers. checkFileCompatibility opens a Uri with MediaExtractor, takes the first
 * video track, and reports its display size and frame rate through out-arrays. It then requires
 * both a decoder for that track and an H.264 encoder at the same size, while hasCodecFor applies
 * the decoder-and-encoder test to one given format. findEncoder walks a widening ladder of format
 * changes until some encoder accepts, editing the caller's MediaFormat in place, and logCodecs
 * dumps every codec's capabilities.
 */
package video;

import app.feedback2.FeedbackHelpers;

import com.google.gson.Gson;

import compat.DeviceCodecs;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.util.Range;
import android.util.Size;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static helpers that check the device codec list for a decoder and an encoder matching a video
 * format. An instance holds the settings and progress of one video export.
 */
public final class VideoCodecs {

    /**
     * Atomic so one thread can set it while another reads it.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    public double speed = 1.0d;

    public int bitratePerPixel;

    public int framesDrawn;

    public long startTimeUs;

    public long endTimeUs;

    /**
     * range is a raw Range whose clamp result is cast to Integer, so it must hold Integer bounds
     * as VideoCapabilities returns them; clamping can leave the result off the alignment when a
     * range bound is itself unaligned.
     */
    public static int alignToRange(int value, int alignment, Range range) {
        int aligned = value;
        // Round up to the next multiple of the alignment, then clamp to the supported range
        if (alignment > 1 && aligned % alignment != 0) {
            // Example: value 1081, alignment 16 gives (16 + 1081 - 1) / 16 = 68, so 1088; an
            // already aligned value, or an alignment of 0 or 1, skips rounding.
            aligned = (((alignment + aligned) - 1) / alignment) * alignment;
        }
        return ((Integer) range.clamp(aligned)).intValue();
    }

    /**
     * True only when the regular codec list has both a decoder and an encoder for this exact
     * format; the same format serves both lookups.
     */
    public static boolean hasCodecFor(MediaFormat mediaFormat) {
        FeedbackHelpers.logToCrashlytics("video_processor", "Checking video format: " + mediaFormat);

        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        String decoder = mediaCodecList.findDecoderForFormat(mediaFormat);
        String encoder = mediaCodecList.findEncoderForFormat(mediaFormat);

        FeedbackHelpers.logToCrashlytics("video_processor", "Found compatible decoder: " + decoder);
        FeedbackHelpers.logToCrashlytics("video_processor", "Found compatible encoder: " + encoder);

        return decoder != null && encoder != null;
    }

    /**
     * sizes and frameRates are out-parameters, and only index 0 is written. Only IOException is
     * caught, and a file without a video track takes that path too. On that path the extractor is
     * released, sizes[0] becomes -1 x -1 and the result is false.
     */
    public static boolean checkFileCompatibility(Context context, Uri uri, Size[] sizes, int[] frameRates) {
        FeedbackHelpers.logToCrashlytics("video_processor", "Checking compatibility of file: " + uri);
        MediaExtractor mediaExtractor = new MediaExtractor();
        int rotation = 0;
        try {
            mediaExtractor.setDataSource(context, uri, null);
            int trackIndex = 0;
            // Picks the first track whose mime starts with "video"; if none does, trackIndex
            // becomes -1 and the IOException below sends the method down the failure path.
            while (true) {
                if (trackIndex >= mediaExtractor.getTrackCount()) {
                    trackIndex = -1;
                    break;
                } else if (mediaExtractor.getTrackFormat(trackIndex).getString("mime").startsWith("video")) {
                    break;
                } else {
                    trackIndex++;
                }
            }
            if (trackIndex == -1) {
                throw new IOException("Can't find video track");
            }
            mediaExtractor.selectTrack(trackIndex);
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(trackIndex);
            // Released as soon as the format is read; everything after needs only trackFormat.
            mediaExtractor.release();
            FeedbackHelpers.logToCrashlytics("video_processor", "Checking compatibility: " + trackFormat);
            int width = trackFormat.getInteger("width");
            int height = trackFormat.getInteger("height");
            // getInteger throws NullPointerException when the key is absent, and a null frameRates
            // array also throws here; either way frameRates[0] is left unwritten and checking
            // continues.
            try {
                frameRates[0] = trackFormat.getInteger("frame-rate");
            } catch (NullPointerException ignored) {
            }
            if (sizes != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        rotation = trackFormat.getInteger("rotation-degrees");
                    } catch (Exception ignored) {
                    }
                }
                // Rotation 90 or 270 swaps the reported size, so 1920 x 1080 with rotation-degrees
                // 90 becomes 1080 x 1920; before Android M or when the key is missing, rotation
                // stays 0.
                if (rotation % 180 == 0) {
                    sizes[0] = new Size(width, height);
                } else {
                    sizes[0] = new Size(height, width);
                }
            }
            // The encoder is checked for H.264 (AVC) at the track's stored, unrotated width and
            // height, while the decoder is checked against the source track format itself.
            MediaFormat avcFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            String decoder = mediaCodecList.findDecoderForFormat(trackFormat);
            String encoder = mediaCodecList.findEncoderForFormat(avcFormat);

            FeedbackHelpers.logToCrashlytics("video_processor", "Found compatible decoder: " + decoder);
            FeedbackHelpers.logToCrashlytics("video_processor", "Found compatible encoder: " + encoder);

            return decoder != null && encoder != null;
        } catch (IOException e) {
            FeedbackHelpers.recordException(e);
            mediaExtractor.release();
            if (sizes != null) {
                sizes[0] = new Size(-1, -1);
            }
            return false;
        }
    }

    /**
     * Tries looser variants until an encoder from the full codec list accepts: as given, sides
     * swapped, sides rounded to multiples of 2 through 32, frame rate forced to 30, then a
     * per-codec capability scan. mediaFormat is edited in place and keeps the values that matched,
     * so the caller reads the accepted size from it. If all fail, it repeats with capability
     * alignment, then with lower bitrates, and finally throws RuntimeException.
     */
    public static String findEncoder(MediaFormat mediaFormat, boolean alignToCapabilities, float bitrateFactor) {
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        String encoder = mediaCodecList.findEncoderForFormat(mediaFormat);
        if (encoder != null) {
            return encoder;
        }
        int width = mediaFormat.getInteger("width");
        int height = mediaFormat.getInteger("height");
        mediaFormat.setInteger("width", height);
        mediaFormat.setInteger("height", width);
        String swappedEncoder = mediaCodecList.findEncoderForFormat(mediaFormat);
        if (swappedEncoder != null) {
            return swappedEncoder;
        }

        // Each pass puts the longer side in width: 1920 x 1080 at alignment 16 gives round(120) *
        // 16 = 1920 and round(67.5) * 16 = 1088; alignments 2, 4, 8, 16 and 32 are tried.
        int max = Math.max(width, height);
        int min = Math.min(width, height);
        for (int alignment = 2; alignment <= 32; alignment *= 2) {
            int alignedMax = Math.round(((float) max) / ((float) alignment)) * alignment;
            int alignedMin = Math.round(((float) min) / ((float) alignment)) * alignment;
            mediaFormat.setInteger("width", alignedMax);
            mediaFormat.setInteger("height", alignedMin);
            String alignedEncoder = mediaCodecList.findEncoderForFormat(mediaFormat);
            if (alignedEncoder != null) {
                FeedbackHelpers.logToCrashlytics("video_processor", "Found encoder after aligning to " + alignment);
                return alignedEncoder;
            }
        }
        // Resets to the unaligned landscape size and saves the original frame rate, which stays
        // null if the key was absent, before trying 30.
        mediaFormat.setInteger("width", max);
        mediaFormat.setInteger("height", min);
        Integer frameRate = null;
        try {
            frameRate = Integer.valueOf(mediaFormat.getInteger("frame-rate"));
        } catch (NullPointerException ignored) {
        }
        mediaFormat.setInteger("frame-rate", 30);
        String frameRateEncoder = mediaCodecList.findEncoderForFormat(mediaFormat);
        if (frameRateEncoder != null) {
            FeedbackHelpers.logToCrashlytics("video_processor", "Found encoder after overriding framerate");
            return frameRateEncoder;
        }
        // Restores the caller's orientation and frame rate before the per-codec scan; an absent
        // frame rate is removed again, through DeviceCodecs on Android Q and later or by storing a
        // null string before that.
        mediaFormat.setInteger("width", width);
        mediaFormat.setInteger("height", height);
        if (frameRate != null) {
            mediaFormat.setInteger("frame-rate", frameRate.intValue());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DeviceCodecs.clearFrameRate(mediaFormat);
        } else {
            mediaFormat.setString("frame-rate", null);
        }
        // Encoders lacking this mime make getCapabilitiesForType throw IllegalArgumentException
        // and are skipped, as are non-video capabilities. Each remaining encoder is tested with
        // the original, swapped and, when alignToCapabilities is set, aligned and aligned-swapped
        // sizes; width and height are put back after each failed test so the next codec starts
        // from the caller's size.
        for (MediaCodecInfo mediaCodecInfo : mediaCodecList.getCodecInfos()) {
            if (mediaCodecInfo.isEncoder()) {
                MediaCodecInfo.CodecCapabilities codecCapabilities = null;
                try {
                    codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mediaFormat.getString("mime"));
                } catch (IllegalArgumentException ignored) {
                }
                if (codecCapabilities != null && codecCapabilities.getVideoCapabilities() != null) {
                    if (codecCapabilities.isFormatSupported(mediaFormat)) {
                        return mediaCodecInfo.getName();
                    }
                    mediaFormat.setInteger("width", height);
                    mediaFormat.setInteger("height", width);
                    if (codecCapabilities.isFormatSupported(mediaFormat)) {
                        FeedbackHelpers.logToCrashlytics("video_processor", "Using rotated resolution: " + height + ":" + width);
                        return mediaCodecInfo.getName();
                    }
                    mediaFormat.setInteger("width", width);
                    mediaFormat.setInteger("height", height);
                    if (alignToCapabilities) {
                        MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
                        mediaFormat.setInteger("width", alignToRange(width, videoCapabilities.getWidthAlignment(), videoCapabilities.getSupportedWidths()));
                        mediaFormat.setInteger("height", alignToRange(height, videoCapabilities.getHeightAlignment(), videoCapabilities.getSupportedHeights()));
                        if (codecCapabilities.isFormatSupported(mediaFormat)) {
                            return mediaCodecInfo.getName();
                        }
                        mediaFormat.setInteger("width", alignToRange(height, videoCapabilities.getWidthAlignment(), videoCapabilities.getSupportedWidths()));
                        mediaFormat.setInteger("height", alignToRange(width, videoCapabilities.getHeightAlignment(), videoCapabilities.getSupportedHeights()));
                        if (codecCapabilities.isFormatSupported(mediaFormat)) {
                            FeedbackHelpers.logToCrashlytics("video_processor", "Trying to align rotated resolution");
                            return mediaCodecInfo.getName();
                        }
                        mediaFormat.setInteger("width", width);
                        mediaFormat.setInteger("height", height);
                    }
                }
            }
        }
        // The first full pass runs without capability alignment; this recursion reruns the whole
        // ladder with it on, so this branch is taken at most once per chain.
        if (!alignToCapabilities) {
            return findEncoder(mediaFormat, true, bitrateFactor);
        }
        // Each step scales the bitrate by (factor - 0.1) / factor, keeping it near the starting
        // bitrate times the new factor: 10,000,000 at 1.0 becomes 9,000,000 at 0.9, then about
        // 8,000,000 at 0.8. The format must already hold a bitrate key, and steps continue while
        // the factor is at least 0.5.
        if (bitrateFactor >= 0.5d) {
            float lowerFactor = bitrateFactor - 0.1f;
            int bitrate = (int) (((float) mediaFormat.getInteger("bitrate")) * lowerFactor / bitrateFactor);
            FeedbackHelpers.logInfo("Attempting lower bitrate: " + bitrate + " at factor " + lowerFactor);
            mediaFormat.setInteger("bitrate", bitrate);
            return findEncoder(mediaFormat, alignToCapabilities, lowerFactor);
        }
        // The message reports the mime and size left in the format after the last attempt and, on
        // Android Q and later, every key with its value read by its declared type; a typed read
        // that throws ClassCastException is written as that name instead of failing.
        StringBuilder sb = new StringBuilder();
        sb.append("Can't find encoder for:\n");
        StringBuilder details = new StringBuilder();
        details.append("mime -> ");
        details.append(mediaFormat.getString("mime"));
        details.append("\n");
        details.append("width -> ");
        details.append(mediaFormat.getInteger("width"));
        details.append("\n");
        details.append("height -> ");
        details.append(mediaFormat.getInteger("height"));
        details.append("\n");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Iterator it = mediaFormat.getKeys().iterator();

            while (it.hasNext()) {
                String key = (String) it.next();
                details.append("\n");
                details.append(key);
                details.append(" -> ");
                try {
                    int valueTypeForKey = mediaFormat.getValueTypeForKey(key);
                    if (valueTypeForKey != MediaFormat.TYPE_NULL) {
                        if (valueTypeForKey == MediaFormat.TYPE_INTEGER) {
                            details.append(mediaFormat.getInteger(key));
                        } else if (valueTypeForKey == MediaFormat.TYPE_LONG) {
                            details.append(mediaFormat.getLong(key));
                        } else if (valueTypeForKey == MediaFormat.TYPE_FLOAT) {
                            details.append(mediaFormat.getFloat(key));
                        } else if (valueTypeForKey == MediaFormat.TYPE_STRING) {
                            details.append(mediaFormat.getString(key));
                        } else if (valueTypeForKey != MediaFormat.TYPE_BYTE_BUFFER) {
                            details.append("unimplemented");
                        } else {
                            details.append("bytebuffer unimplemented");
                        }
                    } else {
                        details.append("NULL");
                    }
                } catch (ClassCastException e) {
                    details.append("ClassCastException");
                }
            }
        }
        sb.append(details.toString());
        throw new RuntimeException(sb.toString());
    }

    /**
     * Logs one entry per codec in the full list: its name, then for each supported type the color
     * formats and profile levels as JSON, the complexity range when encoder capabilities exist,
     * and bitrate, frame-rate, width and height ranges when video capabilities exist.
     */
    public static void logCodecs() {
        MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        Gson formatter = new Gson();
        for (MediaCodecInfo mediaCodecInfo : codecInfos) {
            StringBuilder sb = new StringBuilder();
            sb.append(mediaCodecInfo.getName());
            for (String type : mediaCodecInfo.getSupportedTypes()) {
                sb.append("\n\t");
                sb.append(type);
                MediaCodecInfo.CodecCapabilities capabilitiesForType = mediaCodecInfo.getCapabilitiesForType(type);
                sb.append("\n\t\tcolorFormats: ");
                sb.append(formatter.toJson(capabilitiesForType.colorFormats));
                sb.append("\n\t\tprofileLevels: ");
                sb.append(formatter.toJson(capabilitiesForType.profileLevels));
                MediaCodecInfo.EncoderCapabilities encoderCapabilities = capabilitiesForType.getEncoderCapabilities();
                if (encoderCapabilities != null) {
                    sb.append("\n\t\tgetComplexityRange: ");
                    sb.append(encoderCapabilities.getComplexityRange());
                }
                MediaCodecInfo.VideoCapabilities videoCapabilities = capabilitiesForType.getVideoCapabilities();
                if (videoCapabilities != null) {
                    sb.append("\n\t\tgetBitrateRange: ");
                    sb.append(videoCapabilities.getBitrateRange());
                    sb.append("\n\t\tgetSupportedFrameRates: ");
                    sb.append(videoCapabilities.getSupportedFrameRates());
                    sb.append("\n\t\tgetSupportedWidths: ");
                    sb.append(videoCapabilities.getSupportedWidths());
                    sb.append("\n\t\tgetSupportedHeights: ");
                    sb.append(videoCapabilities.getSupportedHeights());
                }
            }
            FeedbackHelpers.logInfo(sb.toString());
        }
    }
}
