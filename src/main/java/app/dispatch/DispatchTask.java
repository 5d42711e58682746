/*
 * Runs one of eleven jobs chosen by kind, with first and second as that job's inputs:
 * unregistering a receiver, exporting an edited video or image, applying a scene to the edit
 * screen, saving an exported image, running queued tasks in batches, reporting billing timeouts,
 * cancelling slow billing work, forwarding a purchase result, and finishing an FFmpeg session. The
 * video export decodes the source into a SurfaceTexture and redraws each frame with an
 * EditRenderer into an AVC encoder's input surface. It muxes that video with audio that is either
 * copied as is or decoded and re-encoded as AAC. All of this runs in one non-blocking polling loop
 * that ends on end of stream or cancellation, and the UI updates are posted to the fragment's
 * view. The session constructor sets kind 10, which no case matches, so it reaches the default
 * branch.
 */
package app.dispatch;

import gl.OffscreenContext;

import app.media.pipeline.PromoPreferences;
import app.media.pipeline.TaggedHolder;

import scheduling.TaskDispatcher;

import app.feedback2.FeedbackHelpers;

import export.ExportRequest;

import ui.ProgressDialogTask;

import exporter.ImageExporter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;
import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.fragment.Marker;
import com.renlavex.divetru.fragment.Marker2;
import com.renlavex.divetru.fragment.PresetAnimator;
import com.renlavex.divetru.fragment.SaveVideoTask;
import com.renlavex.divetru.logic.Crop;
import com.renlavex.divetru.logic.Cutter;
import com.renlavex.divetru.logic.MediaLibrary;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.SceneRenderer;
import com.renlavex.divetru.renderer.Texture;
import com.renlavex.divetru.renderer.WhiteBalanceMath;
import com.google.android.gms.internal.measurement.F1_2;
import com.google.android.gms.internal.play_billing.Q_2;
import com.google.android.gms.internal.play_billing.zzco;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.t_2;
import kotlinx.coroutines.internal.h_2;

import billingclient.BillingClient;
import billingclient.BillingResult;
import billing.BillingStatuses;

import listeners.ProductDetailsListener;
import billing.PurchasesQueryListener;

import listeners.PurchasesUpdatedListener;

import ffmpeg.ExecutionSession;

import errors.StackTraces;

import progress.ProgressUpdateTask;

import compat.MuxerCompat;

import video.FrameAvailableListener;
import video.VideoCodecs;

/**
 * Runnable that performs one of several small tasks, selected by {@code kind}.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run: values 0 to 9 have their own case, and any other value, such as
     * the 10 set by the session constructor, runs the default branch.
     */
    public final int kind;
    /**
     * The first input of the chosen branch, cast in run to the type that branch expects; for kind
     * 4 it is the queue the next runnables are read from.
     */
    public final Object first;
    /**
     * The second input of the chosen branch; it is not final because kind 4 replaces it with each
     * next runnable, so a re-dispatched task resumes with the pending one.
     */
    public Object second;

    /**
     * Stores the arguments in declaration order: first goes to first and second goes to second.
     */
    public DispatchTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Stores the objects crosswise, with a going into second and b into first, which is the
     * reverse of the other constructor's order; callers must pass them in this order.
     */
    public DispatchTask(Object a, Object b, int kind, boolean unused) {
        this.kind = kind;
        this.second = a;
        this.first = b;
    }

    /**
     * Builds a completion task for an FFmpeg session: second holds the session, first holds its
     * complete callback (which may be null), and kind 10 routes run to the default branch.
     */
    public DispatchTask(ExecutionSession session) {
        this.kind = 10;
        this.second = session;
        this.first = session.completeCallback;
    }

    @Override
    public final void run() {
        // Counts the runnables executed in one pass of kind 4; it is unused by the other branches.
        int i = 0;
        switch (kind) {
            case 0: {
                // Kind 0 unregisters the receiver held in second from the context owned by first.
                ReceiverOwner owner = (ReceiverOwner) first;
                owner.context.unregisterReceiver((EventReceiver) second);
                return;
            }
            case 1: {
                // Kind 1 exports the edited media: the video path re-encodes the clip frame by
                // frame, and the image path after this block renders offscreen.
                ExportRequest request = (ExportRequest) first;
                EditFragment fragment = (EditFragment) request.fragment;
                boolean isVideo = fragment.isVideo;
                Preset preset = (Preset) request.preset;
                if (isVideo) {
                    // The duration is read before the player is released and the field cleared,
                    // because it is needed below to turn the cut percentages into times.
                    int duration = fragment.videoPlayer.durationMs;
                    FeedbackHelpers.logInfo("Destroying video player");
                    fragment.videoPlayer.release();
                    fragment.videoPlayer = null;
                    // The progress state is shared between the dialog task posted below and every
                    // ProgressUpdateTask and the SaveVideoTask posted later, so all of them act on
                    // the same dialog.
                    F1_2 progressState = new F1_2(17, false);
                    VideoCodecs job = new VideoCodecs();
                    View rootView = fragment.getView();
                    Context context = (Context) request.context;
                    // View.post runs the dialog task on the UI thread while this export keeps
                    // running on the current thread.
                    rootView.post(new ProgressDialogTask(this, progressState, context, job, 1));
                    // The cut sliders are percentages of the duration: START 10 and END 90 on a
                    // 60000 ms clip give startMs 6000 and endMs 54000, which are stored as 6000000
                    // and 54000000 microseconds.
                    float startFraction = preset.getCutValue(Cutter.CutSlider.START) / 100.0f;
                    float durationF = duration;
                    int startMs = Math.round(startFraction * durationF);
                    int endMs = Math.round(preset.getCutValue(Cutter.CutSlider.END) / 100.0f * durationF);
                    // An uncut clip (start 0 and end equal to the duration) leaves the job's times
                    // unchanged, and the loop below treats an endTimeUs of 0 as no end limit.
                    if (startMs > 0 || endMs < duration) {
                        job.startTimeUs = startMs * 1000L;
                        job.endTimeUs = endMs * 1000L;
                    }
                    // Any positive SLOW value sets half speed; the loop then divides the output
                    // timestamps by 0.5, which doubles the playback time, and the encoder frame
                    // rate is scaled by 0.5.
                    boolean slowMotion = preset.getCutValue(Cutter.CutSlider.SLOW) > 0;
                    if (slowMotion) {
                        job.speed = 0.5d;
                    }
                    Marker2 host = (Marker2) fragment.getActivity();
                    MainActivity mainActivity = (MainActivity) host;
                    Uri outputUri;
                    // On API 29 and later the output is a MediaStore video row under Movies that
                    // is inserted as pending; earlier versions use a file in the export directory,
                    // written through its path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_display_name", "DiveTru_" + new Date().getTime() + ".mp4");
                        contentValues.put("relative_path", Environment.DIRECTORY_MOVIES + File.separator + "DivetruExported");
                        contentValues.put("is_pending", Boolean.TRUE);
                        outputUri = mainActivity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        String fileName = MediaLibrary.uniqueExportName("temp.mp4");
                        File dir = MediaLibrary.getExportDirectory();
                        outputUri = Uri.fromFile(new File(dir, fileName));
                    }
                    TaggedHolder filters = new TaggedHolder();
                    filters.initFilters(context);
                    // 0 when unset selects the source-bitrate fallback below.
                    job.bitratePerPixel = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("bitrate_per_pixel", 0);
                    Uri sourceUri = fragment.mediaUri;
                    float volF = preset.getCutValue(Cutter.CutSlider.VOLUME);
                    // The extractor reads the source URI, and a failure to open it ends the export
                    // with a RuntimeException.
                    MediaExtractor extractor = new MediaExtractor();
                    try {
                        extractor.setDataSource(context, sourceUri, null);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    // Keeps the first video track and the first audio track in track order; an
                    // index stays -1 when no such track exists, and an audio index of -1 turns off
                    // all audio handling below.
                    int videoTrack = -1;
                    int audioTrack = -1;
                    for (int idx = 0; idx < extractor.getTrackCount(); idx++) {
                        MediaFormat format = extractor.getTrackFormat(idx);
                        if (format.getString("mime").startsWith("video") && videoTrack == -1) {
                            videoTrack = idx;
                        }
                        if (format.getString("mime").startsWith("audio") && audioTrack == -1) {
                            audioTrack = idx;
                        }
                    }
                    // Only the video track is selected here; the audio track is selected later,
                    // either for re-encoding before the loop or for the plain copy after it.
                    extractor.selectTrack(videoTrack);
                    MediaFormat videoFormat = extractor.getTrackFormat(videoTrack);
                    String mime = videoFormat.getString("mime");
                    // A missing rotation key makes getInteger throw NullPointerException, which is
                    // treated as 0 degrees; below API 23 the rotation is always taken as 0.
                    int rotation;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            rotation = videoFormat.getInteger("rotation-degrees");
                        } catch (NullPointerException e) {
                            rotation = 0;
                        }
                    } else {
                        rotation = 0;
                    }
                    int origWidth = videoFormat.getInteger("width");
                    int origHeight = videoFormat.getInteger("height");
                    long totalTimeUs = videoFormat.getLong("durationUs");
                    // The frame rate is null on API 22 and below, and 30 when the key is absent;
                    // the null case is never unboxed because the frame-rate use below is guarded
                    // by the same version check.
                    Integer frameRate = (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) ? (videoFormat.containsKey("frame-rate") ? videoFormat.getInteger("frame-rate") : 30) : null;
                    long endTimeUs = job.endTimeUs;
                    // This is the denominator for the progress percentages: the cut end when there
                    // is one, otherwise the full track duration.
                    long lastTimeUs = (endTimeUs <= 0L) ? totalTimeUs : endTimeUs;
                    FeedbackHelpers.logInfo("Video format:\n" + videoFormat);
                    // The decoder renders into this texture through vidSurface. It is detached
                    // from the GL context at once and handed to the renderer through
                    // setSurfaceTexture below.
                    SurfaceTexture oesTex = new SurfaceTexture(0);
                    oesTex.detachFromGLContext();
                    Surface vidSurface = new Surface(oesTex);
                    // The listener sets this flag when a decoded frame arrives, and the loop
                    // clears it with compareAndSet before drawing, so each frame is waited for
                    // exactly once.
                    AtomicBoolean frameAvailable = new AtomicBoolean(false);
                    oesTex.setOnFrameAvailableListener(new FrameAvailableListener(frameAvailable));
                    MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                    MediaCodec decoder;
                    try {
                        // A null name from findDecoderForFormat falls back to creating a decoder
                        // by MIME type, after the available codecs are logged.
                        String decoderName = mediaCodecList.findDecoderForFormat(videoFormat);
                        FeedbackHelpers.logToCrashlytics("video_processor", "Found video decoder: " + decoderName);
                        if (decoderName == null) {
                            VideoCodecs.logCodecs();
                            decoder = MediaCodec.createDecoderByType(mime);
                        } else {
                            decoder = MediaCodec.createByCodecName(decoderName);
                        }
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    // If configuring or starting the chosen decoder fails, it is released and one
                    // retry is made with the default decoder for the MIME type; a second failure
                    // propagates out of run.
                    try {
                        decoder.configure(videoFormat, vidSurface, null, 0);
                        decoder.start();
                    } catch (Exception e) {
                        VideoCodecs.logCodecs();
                        FeedbackHelpers.recordException(new RuntimeException("Failed first attempt to create decoder", e));
                        try {
                            decoder.release();
                        } catch (Exception releaseError) {
                            FeedbackHelpers.recordException(new RuntimeException("Exception while releasing codec", releaseError));
                        }
                        try {
                            decoder = MediaCodec.createDecoderByType(mime);
                        } catch (IOException createError) {
                            throw new RuntimeException(createError);
                        }
                        decoder.configure(videoFormat, vidSurface, null, 0);
                        decoder.start();
                    }
                    // The renderer is set up from the preset the same way as for the preview, with
                    // user scale 1, so the exported frames match the edit without any on-screen
                    // zoom.
                    EditRenderer renderer = new EditRenderer();
                    renderer.setSurfaceTexture(oesTex, rotation, origWidth, origHeight);
                    FeedbackHelpers.logInfo("Preset: " + preset);
                    filters.applyPreset(renderer, preset, fragment.settings);
                    renderer.setHeals(preset.getHealArray(), null);
                    renderer.crop = preset.getCrop();
                    renderer.setUserScale(1.0f);
                    renderer.setHalfAndHalf(fragment.halfAndHalf);
                    renderer.countFrames = fragment.isVideo;
                    WhiteBalanceMath.applyPreset(renderer, preset);
                    Texture input = renderer.inputTexture;
                    int inputWidth = input.width;
                    Crop crop = renderer.crop;
                    // The output width is the input width scaled by the crop's X fraction, for
                    // example 1920 times 0.5 gives 960; without a crop it is the full width, and
                    // the height always comes from getDisplayHeight.
                    int cw = (crop != null) ? (int) (inputWidth * crop.cropX) : inputWidth;
                    int ch = renderer.getDisplayHeight();
                    int bitratePerPixel = job.bitratePerPixel;
                    // With a per-pixel setting the bitrate is that value times the pixel count,
                    // for example 4 * 1920 * 1080 = 8294400, raised by a quarter to 10368000 above
                    // 45 fps; otherwise the source bitrate is used, taken first from the content
                    // resolver and then from the track format.
                    int targetBitrate;
                    if (bitratePerPixel > 0) {
                        targetBitrate = bitratePerPixel * cw * ch;
                        if (frameRate != null && frameRate.intValue() > 45) {
                            targetBitrate = (int) (targetBitrate * 1.25f);
                        }
                    } else {
                        try {
                            String[] projection = {"bitrate"};
                            try (Cursor cursor = context.getContentResolver().query(sourceUri, projection, null, null, null)) {
                                cursor.moveToFirst();
                                targetBitrate = cursor.getInt(cursor.getColumnIndexOrThrow(projection[0]));
                            }
                        } catch (Exception e) {
                            FeedbackHelpers.recordException(e);
                            try {
                                targetBitrate = videoFormat.getInteger("bitrate");
                            } catch (Exception formatError) {
                                FeedbackHelpers.recordException(formatError);
                                // As a last resort the bitrate is 9 bits per pixel per frame area,
                                // for example 1920 * 1080 * 9 = 18662400, with the same quarter
                                // increase above 45 fps.
                                targetBitrate = cw * 9 * ch;
                                if (frameRate != null && frameRate.intValue() > 45) {
                                    targetBitrate = (int) (targetBitrate * 1.25f);
                                }
                            }
                        }
                    }
                    // The output is always AVC at the cropped size, fed from a surface
                    // (COLOR_FormatSurface) and with a key frame every 5 seconds.
                    MediaFormat exportFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, cw, ch);
                    exportFormat.setInteger("bitrate", targetBitrate);
                    exportFormat.setInteger("i-frame-interval", 5);
                    exportFormat.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // The frame rate follows the speed: 30 fps at half speed gives (int) 15.0
                        // = 15, and 29 fps gives (int) 14.5 = 14.
                        exportFormat.setInteger("frame-rate", (int) (job.speed * frameRate.intValue()));
                    } else {
                        exportFormat.setString("frame-rate", null);
                    }
                    if (sdk >= Build.VERSION_CODES.M) {
                        // A priority of 1 asks for best-effort rather than real-time codec
                        // scheduling.
                        exportFormat.setInteger("priority", 1);
                    }
                    String videoEncoder = VideoCodecs.findEncoder(exportFormat, false, 1.0f);
                    // The size is read back from the format after the encoder search, which
                    // receives that format; the check and the rotation logic below compare the
                    // result with cw and ch.
                    int encWidth = exportFormat.getInteger("width");
                    int encHeight = exportFormat.getInteger("height");
                    FeedbackHelpers.logToCrashlytics("video_processor", "Video resolution: " + origWidth + "x" + origHeight + " rotation: " + rotation);
                    FeedbackHelpers.logToCrashlytics("video_processor", "Crop resolution: " + cw + "x" + ch);
                    FeedbackHelpers.logToCrashlytics("video_processor", "Corrected resolution: " + exportFormat.getInteger("width") + "x" + exportFormat.getInteger("height") + "@" + exportFormat.getInteger("frame-rate") + " with " + videoEncoder);
                    // A size that differs from the crop even after ignoring orientation is only
                    // recorded, and the export continues at the encoder's size.
                    if (Math.max(cw, ch) != Math.max(encWidth, encHeight) || Math.min(cw, ch) != Math.min(encWidth, encHeight)) {
                        FeedbackHelpers.recordException(new RuntimeException("Could not find good resolution"));
                    }
                    // The encoder may have swapped width and height; rotate the output back.
                    int newRotation;
                    // Example: a 1080 x 1920 portrait crop (cw > ch is false) with a 1920 x 1080
                    // encoder size (true) gives true XOR false, so the renderer and the muxer are
                    // rotated by 90 degrees.
                    if ((cw > ch) ^ (encWidth > encHeight)) {
                        newRotation = 90;
                    } else {
                        newRotation = 0;
                    }
                    if (newRotation != 0) {
                        renderer.rotationDegrees = newRotation;
                    }
                    // rawImage is set after all the preset setup and just before the GL surface
                    // callbacks below.
                    renderer.rawImage = true;
                    MediaCodec encoder;
                    try {
                        encoder = MediaCodec.createByCodecName(videoEncoder);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                    // Configured as an encoder; its input surface has to be created after
                    // configure and before start.
                    encoder.configure(exportFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    Surface encSurface = encoder.createInputSurface();
                    encoder.start();
                    // The holder's first, second and third fields are read later as the EGL
                    // surface, display and context for drawing and teardown; it is built before
                    // the renderer's surface callbacks and the texture upload.
                    TaggedHolder eglState = new TaggedHolder(encSurface, encWidth, encHeight);
                    renderer.onSurfaceCreated(null, null);
                    renderer.onSurfaceChanged(null, encWidth, encHeight);
                    input.upload();
                    MediaMuxer muxer;
                    // On API 29 and later the muxer writes through a file descriptor from the
                    // content resolver. If creating the muxer fails, the descriptor is closed, any
                    // close error is added as suppressed, and the failure is rethrown; on success
                    // the descriptor is closed right after the muxer is created.
                    if (sdk >= Build.VERSION_CODES.Q) {
                        try {
                            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(outputUri, "w");
                            try {
                                muxer = MuxerCompat.createMuxer(pfd.getFileDescriptor());
                            } catch (Throwable failure) {
                                if (pfd != null) {
                                    try {
                                        pfd.close();
                                    } catch (Throwable closeFailure) {
                                        failure.addSuppressed(closeFailure);
                                    }
                                }
                                throw failure;
                            }
                            pfd.close();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    } else {
                        try {
                            String filePath = outputUri.getPath();
                            muxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    if (newRotation != 0) {
                        // The orientation hint lets players show the rotated encoder output the
                        // right way up.
                        muxer.setOrientationHint(newRotation);
                    }
                    MediaCodec.BufferInfo decoderInfo = new MediaCodec.BufferInfo();
                    MediaCodec.BufferInfo encoderInfo = new MediaCodec.BufferInfo();
                    MediaCodec.BufferInfo audioDecInfo = new MediaCodec.BufferInfo();
                    MediaCodec.BufferInfo audioEncInfo = new MediaCodec.BufferInfo();
                    // Audio is handled only when the source has an audio track and the VOLUME
                    // slider is above 0; at volume 0 the output has no audio track at all.
                    boolean audioCopyComplex = audioTrack >= 0 && volF > 0.0f;
                    int audioMuxTrack;
                    // With no cut and normal speed the compressed audio can be copied without
                    // decoding: its track is added now and written after the video loop. If
                    // addTrack throws IllegalStateException, the export falls back to re-encoding.
                    if (job.startTimeUs == 0L && job.endTimeUs == 0L && job.speed == 1.0d && audioCopyComplex) {
                        MediaFormat inFormat = extractor.getTrackFormat(audioTrack);
                        FeedbackHelpers.logToCrashlytics("video_processor", "Copying audio format: " + inFormat);
                        FeedbackHelpers.logToCrashlytics("video_processor", "Using simple copy for audio track");
                        FeedbackHelpers.logToCrashlytics("video_processor", "format: " + inFormat.toString());
                        try {
                            audioMuxTrack = muxer.addTrack(inFormat);
                            audioCopyComplex = false;
                        } catch (IllegalStateException e) {
                            FeedbackHelpers.recordException(e);
                            audioCopyComplex = true;
                            audioMuxTrack = -1;
                        }
                    } else {
                        audioMuxTrack = -1;
                    }
                    MediaCodec audioEncoder;
                    MediaCodec audioDecoder;
                    // For re-encoding, the output AAC sample rate is scaled by the speed, for
                    // example 48000 * 0.5 = 24000, with the channel count kept; combined with the
                    // timestamps divided by the speed, this stretches the audio to the slowed
                    // video.
                    if (audioCopyComplex) {
                        extractor.selectTrack(audioTrack);
                        MediaFormat inFormat = extractor.getTrackFormat(audioTrack);
                        FeedbackHelpers.logToCrashlytics("video_processor", "Audio format: " + inFormat);
                        MediaFormat outFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, (int) (inFormat.getInteger("sample-rate") * job.speed), inFormat.getInteger("channel-count"));
                        try {
                            // The input buffer limit is copied when the source declares one;
                            // without it the encoder keeps its own default.
                            outFormat.setInteger("max-input-size", inFormat.getInteger("max-input-size"));
                        } catch (NullPointerException e) {
                            // The input format has no max input size.
                        }
                        int audioBitrate;
                        try {
                            // A source format without a bitrate falls back to 192000 bit/s.
                            audioBitrate = inFormat.getInteger("bitrate");
                        } catch (NullPointerException e) {
                            FeedbackHelpers.recordException(e);
                            audioBitrate = 192000;
                        }
                        outFormat.setInteger("bitrate", audioBitrate);
                        FeedbackHelpers.logToCrashlytics("video_processor", "Output audio format: " + outFormat);
                        String decName = mediaCodecList.findDecoderForFormat(inFormat);
                        String encName = mediaCodecList.findEncoderForFormat(outFormat);
                        FeedbackHelpers.logToCrashlytics("video_processor", "Audio decoder and encoder names: " + decName + ", " + encName);
                        try {
                            audioDecoder = MediaCodec.createByCodecName(decName);
                            audioEncoder = MediaCodec.createByCodecName(encName);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        // Both codecs are configured before either is started; each must be
                        // configured before start.
                        audioDecoder.configure(inFormat, null, null, 0);
                        audioEncoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        audioDecoder.start();
                        audioEncoder.start();
                    } else {
                        audioEncoder = null;
                        audioDecoder = null;
                    }
                    // With no re-encoded audio, audioDone starts true, so the loop ends on video
                    // end of stream alone, and audio input is done from the start.
                    boolean audioDone = !audioCopyComplex;
                    FeedbackHelpers.logInfo("Entering video processing loop: startTime: " + job.startTimeUs + ", endTime: " + job.endTimeUs + ", audioTrack: " + audioTrack);
                    // Whatever the audio mode, the audio decoder and the audio input start
                    // finished unless audio is being re-encoded.
                    boolean audioDecoderDone = audioDone;
                    // The video track index stays -1 until the encoder reports its output format
                    // inside the loop.
                    int videoMuxTrack = -1;
                    boolean outputVideoEOS = false;
                    boolean decoderOutDone = false;
                    // The index of one decoded audio buffer held until the audio encoder has a
                    // free input; -1 means no buffer is held, and only one is held at a time.
                    int audioDecOutBuf = -1;
                    boolean muxerStarted = false;
                    boolean decoderInputDone = false;
                    boolean audioInputDone = audioDone;
                    boolean audioEncoderInputDone = false;
                    EGLSurface eglSurface;
                    AtomicBoolean cancelled;
                    EGLDisplay eglDisplay;
                    // Each pass polls every codec with a zero timeout, so no call blocks. The loop
                    // exits when both the video and the audio output have reached end of stream,
                    // or after a pass in which the job was cancelled.
                    do {
                        // The cancel flag and the EGL handles are read again on every pass; the
                        // values from the last pass are used after the loop for reporting and
                        // teardown.
                        cancelled = job.cancelled;
                        eglSurface = (EGLSurface) eglState.first;
                        eglDisplay = (EGLDisplay) eglState.second;
                        if (outputVideoEOS && audioDone) {
                            break;
                        }
                        // Feed the next extractor sample to the decoder of its track.
                        if (!decoderInputDone || !audioInputDone) {
                            MediaCodec usedDecoder;
                            // The video decoder gets the sample unless audio is re-encoded and the
                            // sample belongs to the audio track. When the extractor is past its
                            // last sample, the index matches neither track, so the video decoder
                            // gets the end of stream first and the audio decoder gets it once the
                            // video input is done.
                            if ((!audioCopyComplex || extractor.getSampleTrackIndex() != audioTrack)
                                    && (extractor.getSampleTrackIndex() == videoTrack || !decoderInputDone || !audioCopyComplex)) {
                                usedDecoder = decoder;
                            } else {
                                usedDecoder = audioDecoder;
                            }
                            // If no input buffer is free, the extractor does not advance, and the
                            // same sample is offered again on the next pass.
                            int inIndex = usedDecoder.dequeueInputBuffer(0L);
                            if (inIndex >= 0) {
                                int sampleSize = extractor.readSampleData(usedDecoder.getInputBuffer(inIndex), 0);
                                long sampleTimeUs = extractor.getSampleTime();
                                int flags;
                                // The key-frame flag and, from API 26 on, the partial-frame flag
                                // are carried from the extractor sample into the codec input
                                // flags.
                                if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                                    flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                                } else {
                                    flags = 0;
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_PARTIAL_FRAME) != 0) {
                                    flags |= MediaCodec.BUFFER_FLAG_PARTIAL_FRAME;
                                }
                                // readSampleData returns a size of 0 or less once no sample is
                                // left; the chosen decoder then gets an empty end-of-stream buffer
                                // and its input is marked done.
                                if (sampleSize > 0) {
                                    usedDecoder.queueInputBuffer(inIndex, 0, sampleSize, sampleTimeUs, flags);
                                } else {
                                    FeedbackHelpers.logInfo("Extractor EOS, at frame " + job.framesDrawn + ", videoTrack: " + (usedDecoder == decoder));
                                    usedDecoder.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    if (usedDecoder == decoder) {
                                        decoderInputDone = true;
                                    } else {
                                        audioInputDone = true;
                                    }
                                }
                                extractor.advance();
                            }
                        }
                        // A new decoded audio buffer is fetched only when none is held, because
                        // the held one must be copied into the encoder first.
                        if (!audioDecoderDone && audioDecOutBuf == -1) {
                            int outIndex = audioDecoder.dequeueOutputBuffer(audioDecInfo, 0L);
                            // Try-again and format-changed results are skipped for this pass; any
                            // other negative index is treated as an error.
                            if (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER && outIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                    FeedbackHelpers.recordException(new RuntimeException("INFO_OUTPUT_BUFFERS_CHANGED"));
                                } else {
                                    if (outIndex < 0) {
                                        String message = "Audio decoder error " + outIndex;
                                        throw new RuntimeException(message);
                                    }
                                    // Audio samples before the cut start are dropped. The first
                                    // sample after the cut end, or the end-of-stream buffer, ends
                                    // audio decoding; with a 6 s start, a sample at 5.9 s is
                                    // released unused.
                                    if ((audioDecInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                                        long cutEndUs = job.endTimeUs;
                                        if (cutEndUs == 0L || audioDecInfo.presentationTimeUs <= cutEndUs) {
                                            if (job.startTimeUs <= audioDecInfo.presentationTimeUs) {
                                                audioDecOutBuf = outIndex;
                                            } else {
                                                audioDecoder.releaseOutputBuffer(outIndex, false);
                                            }
                                        } else {
                                            audioDecoder.releaseOutputBuffer(outIndex, false);
                                            audioDecoderDone = true;
                                        }
                                    } else {
                                        audioDecoder.releaseOutputBuffer(outIndex, false);
                                        audioDecoderDone = true;
                                    }
                                }
                            }
                        }
                        // Once decoding is finished and no buffer is held, an empty end-of-stream
                        // buffer is queued to the encoder, once.
                        if (audioCopyComplex && (audioDecOutBuf >= 0 || (audioDecoderDone && !audioEncoderInputDone))) {
                            int inIndex = audioEncoder.dequeueInputBuffer(0L);
                            if (inIndex != MediaCodec.INFO_TRY_AGAIN_LATER && inIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                if (inIndex < 0) {
                                    String message = "Audio encoder input error " + inIndex;
                                    throw new RuntimeException(message);
                                }
                                // The decoded bytes are copied into the encoder input and flipped
                                // for reading before the decoder buffer is released. The timestamp
                                // becomes (pts - start) / speed, for example (10000000 - 6000000)
                                // / 0.5 = 8000000 microseconds.
                                if (audioDecOutBuf >= 0) {
                                    ByteBuffer inputBuf = audioEncoder.getInputBuffer(inIndex);
                                    inputBuf.put(audioDecoder.getOutputBuffer(audioDecOutBuf));
                                    ((Buffer) inputBuf).flip();
                                    audioDecoder.releaseOutputBuffer(audioDecOutBuf, false);
                                    audioEncoder.queueInputBuffer(inIndex, audioDecInfo.offset, audioDecInfo.size, (long) ((audioDecInfo.presentationTimeUs - job.startTimeUs) / job.speed), audioDecInfo.flags);
                                    audioDecOutBuf = -1;
                                } else if (audioDecoderDone) {
                                    audioEncoder.queueInputBuffer(inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    audioEncoderInputDone = true;
                                }
                            }
                        }
                        // Encoded audio is drained before the audio track exists, so that its
                        // format change can add the track; after that, it is drained only once the
                        // video track has also been added.
                        if (audioCopyComplex && !audioDone && (audioMuxTrack < 0 || videoMuxTrack != -1)) {
                            int outIndex = audioEncoder.dequeueOutputBuffer(audioEncInfo, 0L);
                            if (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    MediaFormat outFormat = audioEncoder.getOutputFormat();
                                    FeedbackHelpers.logInfo("Adding audio track " + outFormat);
                                    // The audio track is added from the encoder's actual output
                                    // format, which becomes known only at this point.
                                    audioMuxTrack = muxer.addTrack(outFormat);
                                } else {
                                    if (outIndex < 0) {
                                        String message = "Encoder error " + outIndex;
                                        throw new RuntimeException(message);
                                    }
                                    // The audio encoder's end-of-stream buffer marks the audio
                                    // side finished, which is one of the two conditions for
                                    // leaving the loop.
                                    if ((audioEncInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        audioEncoder.releaseOutputBuffer(outIndex, false);
                                        audioDone = true;
                                    } else {
                                        muxer.writeSampleData(audioMuxTrack, audioEncoder.getOutputBuffer(outIndex), audioEncInfo);
                                        audioEncoder.releaseOutputBuffer(outIndex, false);
                                    }
                                }
                            }
                        }
                        // Video decoder output is drained until the decoder either reports end of
                        // stream or passes the cut end.
                        if (!decoderOutDone) {
                            int outIndex = decoder.dequeueOutputBuffer(decoderInfo, 0L);
                            if (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER && outIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                    FeedbackHelpers.recordException(new RuntimeException("INFO_OUTPUT_BUFFERS_CHANGED"));
                                } else {
                                    if (outIndex < 0) {
                                        String message = "Decoder error " + outIndex;
                                        throw new RuntimeException(message);
                                    }
                                    long cutEndUs = job.endTimeUs;
                                    // A frame is drawn if it has no end-of-stream flag and is not
                                    // past the cut end; while job.framesDrawn is 0 the first frame
                                    // passes even past the end, so the output is never empty.
                                    if ((decoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0
                                            && (cutEndUs == 0L || decoderInfo.presentationTimeUs <= cutEndUs || job.framesDrawn <= 0)) {
                                        // Frames before the cut start are released without
                                        // rendering, but they still advance the progress bar.
                                        long presentationTimeUs = decoderInfo.presentationTimeUs;
                                        if (job.startTimeUs <= presentationTimeUs) {
                                            decoderInfo.presentationTimeUs = presentationTimeUs;
                                            videoDecoderRender:
                                            {
                                                // Releasing with render set to true sends the frame
                                                // to vidSurface, which triggers the frame-available
                                                // listener.
                                                decoder.releaseOutputBuffer(outIndex, true);
                                            }
                                            // Wait for the decoded frame to reach the surface texture.
                                            int retries = 0;
                                            // Up to nine 10 ms sleeps (about 90 ms) are spent
                                            // waiting for the frame; after that the wait is
                                            // recorded and the frame is drawn anyway.
                                            while (!frameAvailable.compareAndSet(true, false)) {
                                                if (++retries < 10) {
                                                    try {
                                                        Thread.sleep(10L);
                                                    } catch (InterruptedException e) {
                                                        throw new RuntimeException(e);
                                                    }
                                                } else {
                                                    FeedbackHelpers.recordException(new RuntimeException("Unexpected frame wait: " + decoderInfo.presentationTimeUs));
                                                    break;
                                                }
                                            }
                                            // The renderer draws into the encoder's EGL surface.
                                            // The presentation time is in nanoseconds, shifted by
                                            // the start and divided by the speed: (7000000 -
                                            // 6000000) * 1000 / 0.5 = 2000000000 ns, which is 2 s.
                                            renderer.onDrawFrame(null);
                                            EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, (long) ((decoderInfo.presentationTimeUs - job.startTimeUs) * 1000L / job.speed));
                                            EGL14.eglSwapBuffers(eglDisplay, eglSurface);
                                            // Progress is the frame time over lastTimeUs, for
                                            // example 27000000 * 100 / 54000000 = 50 percent.
                                            int percent = (int) (decoderInfo.presentationTimeUs * 100L / lastTimeUs);
                                            fragment.getView().post(new ProgressUpdateTask(progressState, percent, 1));
                                            job.framesDrawn++;
                                        } else {
                                            int percent = (int) (presentationTimeUs * 100L / lastTimeUs);
                                            fragment.getView().post(new ProgressUpdateTask(progressState, percent, 1));
                                            decoder.releaseOutputBuffer(outIndex, false);
                                        }
                                    } else {
                                        FeedbackHelpers.logInfo("Decoder EOS, at frame " + job.framesDrawn + ", flags: " + decoderInfo.flags + ", endTime: " + job.endTimeUs + ", presentationTime: " + decoderInfo.presentationTimeUs);
                                        // At end of stream or past the cut end, the buffer is
                                        // dropped and the encoder is told its input has ended, so
                                        // it can flush and later emit its own end-of-stream
                                        // buffer.
                                        decoder.releaseOutputBuffer(outIndex, false);
                                        encoder.signalEndOfInputStream();
                                        decoderOutDone = true;
                                    }
                                }
                            }
                        }
                        // Encoded video is drained before its track exists, so that the format
                        // change can add it; with re-encoded audio, it is drained again only once
                        // the audio track exists.
                        if (videoMuxTrack < 0 || audioMuxTrack != -1 || !audioCopyComplex) {
                            int outIndex = encoder.dequeueOutputBuffer(encoderInfo, 0L);
                            if (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                    MediaFormat outFormat = encoder.getOutputFormat();
                                    FeedbackHelpers.logInfo("Adding video track " + outFormat);
                                    videoMuxTrack = muxer.addTrack(outFormat);
                                } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                    FeedbackHelpers.recordException(new RuntimeException("INFO_OUTPUT_BUFFERS_CHANGED"));
                                } else {
                                    if (outIndex < 0) {
                                        String message = "Encoder error " + outIndex;
                                        throw new RuntimeException(message);
                                    }
                                    // The encoder's end-of-stream buffer sets outputVideoEOS, the
                                    // video half of the loop's exit condition.
                                    if ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        FeedbackHelpers.logInfo("Encoder EOS, at frame " + job.framesDrawn + ", flags: " + encoderInfo.flags);
                                        encoder.releaseOutputBuffer(outIndex, false);
                                        outputVideoEOS = true;
                                    } else {
                                        muxer.writeSampleData(videoMuxTrack, encoder.getOutputBuffer(outIndex), encoderInfo);
                                        encoder.releaseOutputBuffer(outIndex, false);
                                    }
                                }
                            }
                        }
                        // The muxer starts once, after the video track and, when audio is
                        // re-encoded, the audio track have both been added; a plainly copied audio
                        // track was already added before the loop.
                        if (!muxerStarted && videoMuxTrack >= 0 && (audioMuxTrack >= 0 || !audioCopyComplex)) {
                            FeedbackHelpers.logInfo("Starting muxer");
                            muxer.start();
                            muxerStarted = true;
                        }
                    } while (!cancelled.get());
                    // A simply copied audio track is written after the video.
                    if (audioMuxTrack >= 0 && !audioCopyComplex && !cancelled.get()) {
                        // The video track is deselected so that only audio samples are read; this
                        // path needs no cut and a speed of 1, so the samples are written with
                        // their own timestamps.
                        extractor.unselectTrack(videoTrack);
                        extractor.selectTrack(audioTrack);
                        // One reusable 256 KiB buffer holds each compressed sample; the copy stops
                        // at the first read that returns no data or when advance reports no
                        // further sample.
                        ByteBuffer buf = ByteBuffer.allocate(262144);
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        FeedbackHelpers.logToCrashlytics("video_processor", "Copying audio");
                        do {
                            if ((bufferInfo.size = extractor.readSampleData(buf, 0)) <= 0) {
                                break;
                            }
                            bufferInfo.presentationTimeUs = (long) (extractor.getSampleTime() / job.speed);
                            bufferInfo.flags = extractor.getSampleFlags();
                            bufferInfo.offset = 0;
                            muxer.writeSampleData(audioMuxTrack, buf, bufferInfo);
                        } while (extractor.advance());
                    }
                    // The final 100 percent is posted only for a finished export; a cancelled one
                    // keeps its last percentage.
                    if (!cancelled.get()) {
                        fragment.getView().post(new ProgressUpdateTask(progressState, 100, 1));
                    }
                    FeedbackHelpers.logInfo("Stopping video processing after " + job.framesDrawn + " frames, with cancel status " + cancelled);
                    // The codecs are stopped before the muxer is released, which completes the
                    // file. The EGL surface is unbound by making no surface current before it and
                    // the context are destroyed and the display is terminated; the encoder is
                    // released last.
                    if (audioCopyComplex) {
                        audioDecoder.stop();
                        audioEncoder.stop();
                        audioDecoder.release();
                        audioEncoder.release();
                    }
                    decoder.stop();
                    encoder.stop();
                    muxer.release();
                    vidSurface.release();
                    oesTex.detachFromGLContext();
                    oesTex.release();
                    encSurface.release();
                    extractor.release();
                    decoder.release();
                    EGLSurface noSurface = EGL14.EGL_NO_SURFACE;
                    EGL14.eglMakeCurrent(eglDisplay, noSurface, noSurface, EGL14.EGL_NO_CONTEXT);
                    EGL14.eglDestroySurface(eglDisplay, eglSurface);
                    EGL14.eglDestroyContext(eglDisplay, (EGLContext) eglState.third);
                    EGL14.eglTerminate(eglDisplay);
                    encoder.release();
                    FeedbackHelpers.logInfo("Released VideoProcessor");
                    boolean wasCancelled = cancelled.get();
                    View view = fragment.getView();
                    boolean share = request.share;
                    // The save task receives the cancel state, the output URI and the share flag,
                    // and runs on the UI thread.
                    view.post(new SaveVideoTask(this, progressState, wasCancelled, host, outputUri, preset, share));
                    return;
                }
                // Image export: second holds the GL context shared by the offscreen context, which is released
                // after the export.
                javax.microedition.khronos.egl.EGLContext eglContext = (javax.microedition.khronos.egl.EGLContext) second;
                OffscreenContext offscreenContext = new OffscreenContext(eglContext);
                FeedbackHelpers.logInfo("Preset: " + preset);
                // Image export takes its input texture, orientation and settings from the live
                // renderer and fragment, not from a new decode.
                AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
                Preset originalPreset = fragment.savedPreset;
                long mediaId = fragment.mediaId;
                EditRenderer editRenderer = fragment.renderer;
                Texture input = editRenderer.inputTexture;
                int baseOrientation = editRenderer.baseOrientation;
                PromoPreferences promoPreferences = fragment.settings;
                boolean halfAndHalf = fragment.halfAndHalf;
                // The export runs on this thread, and the offscreen context is shut down only
                // after it returns.
                ImageExporter.exportMedia(activity, offscreenContext, preset, originalPreset, mediaId, request.share, fragment.backCallback, input, baseOrientation, promoPreferences, halfAndHalf);
                offscreenContext.shutdown();
                return;
            }
            case 2: {
                // Kind 2 snapshots the current preset before the scene renderer changes it, so
                // that a change can be detected afterwards.
                Preset previous = new Preset();
                TaggedHolder holder = (TaggedHolder) first;
                previous.replaceWith(((EditFragment) holder.first).preset);
                SceneRenderer sceneRenderer = (SceneRenderer) holder.third;
                EditFragment fragment = (EditFragment) holder.first;
                // The scene renderer applies the float array from second to the fragment's preset
                // in place.
                sceneRenderer.apply(fragment.preset, (float[]) second);
                // Commits, refreshes and history updates happen only when the preset actually
                // changed; heals are pushed to the renderer again only when the heal list itself
                // differs.
                if (!previous.equals(fragment.preset)) {
                    fragment.commitPreset(fragment.preset);
                    fragment.refreshControls();
                    if (!previous.getHeals().equals(fragment.preset.getHeals())) {
                        fragment.renderer.setHeals(fragment.preset.getHealArray(), fragment.preset.getSelectedHeal());
                    }
                    fragment.refreshPreview();
                    fragment.updateSliders();
                    fragment.updateHistory();
                }
                return;
            }
            case 3: {
                // Kind 3 saves the exported bitmap in second through the activity, using the
                // animator's start time and preset.
                PresetAnimator animator = (PresetAnimator) first;
                AppCompatActivity activity = (AppCompatActivity) animator.views;
                Marker marker = (Marker) activity;
                try {
                    long startTime = animator.startTime;
                    Bitmap output = (Bitmap) second;
                    Preset interpolator = (Preset) animator.interpolator;
                    ((MainActivity) marker).saveExportedImage(startTime, output, interpolator, animator.running);
                    Preset endPreset = (Preset) animator.endPreset;
                    // After a successful save, the end preset, if present, takes on the values of
                    // the preset that was saved.
                    if (endPreset != null) {
                        endPreset.replaceWith(interpolator);
                    }
                    Toast.makeText(activity, R.string.exported, Toast.LENGTH_SHORT).show();
                    OnBackPressedCallback listener = (OnBackPressedCallback) animator.animatorListener;
                    // The back callback is disabled before onBackPressed, so the back press goes
                    // past it and leaves the screen instead of being intercepted again.
                    if (listener != null) {
                        ((EditFragment.BackCallback) listener).fragment.onExportSaved();
                        listener.setEnabled(false);
                        activity.onBackPressed();
                    }
                } catch (IOException e) {
                    // Only an IOException from the save is turned into the error toast; other
                    // exceptions propagate out of run.
                    Toast.makeText(activity, R.string.error_exported, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 4: {
                h_2 queue;
                // Runs queued tasks, handing the worker back to the dispatcher after 16 of them.
                do {
                    // A runnable that throws does not stop the batch: its throwable is passed to
                    // t_2.g with an empty coroutine context, and the loop goes on.
                    try {
                        ((Runnable) second).run();
                    } catch (Throwable th) {
                        t_2.g(EmptyCoroutineContext.INSTANCE, th);
                    }
                    queue = (h_2) first;
                    // When the queue in first yields no next runnable, the task returns without
                    // re-dispatching itself.
                    Runnable next = queue.i();
                    if (next == null) {
                        return;
                    }
                    second = next;
                } while (++i < 16);
                TaskDispatcher dispatcher = queue.q;
                // The task itself is re-dispatched, with second already holding the pending
                // runnable, so the batch resumes where it stopped.
                dispatcher.dispatch(queue, this);
                return;
            }
            case 5: {
                // Kind 5 logs the timeout status through the billing connection and then reports
                // TIMEOUT to the purchases listener in first.
                BillingClient connection = (BillingClient) second;
                BillingResult result = BillingStatuses.TIMEOUT;
                connection.logResult(24, 9, result);
                zzco purchases = zzco.u();
                ((PurchasesQueryListener) first).onQueryPurchasesResponse(result, purchases);
                return;
            }
            case 6: {
                // Kind 6 acts only on a future that has neither finished nor been cancelled: it
                // cancels the future with interruption and then runs the runnable in first, if
                // there is one.
                Future<?> future = (Future<?>) second;
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    Q_2.g("BillingClient", "Async task is taking too long, cancel it!");
                    Runnable runnable = (Runnable) first;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            }
            case 7: {
                // Kind 7 logs the timeout status and reports TIMEOUT with an empty details list to
                // the product-details listener in first.
                BillingClient connection = (BillingClient) second;
                BillingResult result = BillingStatuses.TIMEOUT;
                connection.logResult(24, 7, result);
                ArrayList details = new ArrayList();
                ((ProductDetailsListener) first).onProductDetailsResponse(result, details);
                return;
            }
            case 8: {
                BillingClient connection = (BillingClient) second;
                BillingResult result = (BillingResult) first;
                // Kind 8 forwards the result in first with a null purchase list to the
                // connection's purchases listener, and only logs when no listener is set.
                if ((PurchasesUpdatedListener) connection.broadcastManager.purchasesListener != null) {
                    ((PurchasesUpdatedListener) connection.broadcastManager.purchasesListener).onPurchasesUpdated(result, null);
                } else {
                    Q_2.g("BillingClient", "No valid listener is set in BroadcastManager");
                }
                return;
            }
            case 9: {
                // Kind 9 logs the timeout status and passes TIMEOUT to the object in first through
                // its m method.
                BillingClient connection = (BillingClient) second;
                BillingResult result = BillingStatuses.TIMEOUT;
                connection.logResult(24, 3, result);
                ((F1_2) first).m(result);
                return;
            }
            default: {
                // The session is handed to FFmpegKitConfig.b before the callback runs, and the
                // callback is skipped when none was set.
                ExecutionSession session = (ExecutionSession) second;
                FFmpegKitConfig.b(session);
                TaggedHolder callback = (TaggedHolder) first;
                if (callback != null) {
                    try {
                        // An exception from the completion callback is logged with its stack trace
                        // and does not propagate out of run.
                        callback.onConversionComplete(session);
                    } catch (Exception e) {
                        Log.e("ffmpeg-kit", "Exception thrown inside session complete callback." + StackTraces.toText(e));
                    }
                }
                return;
            }
        }
    }
}
