/*
 * Holds up to three untyped values whose meaning is set by the constructor, with the immutable
 * kind tag choosing the branch in methods that switch on it. It fills several unrelated roles:
 * forwarding RPC call events onto the call's executor, detecting image type and decoding bitmaps
 * from a buffer, a stream or a file descriptor, building the photo editor's filter list and
 * applying presets to a renderer, segmenting emoji text against a code-point tree, creating an EGL
 * context, and sending a GET request. A method only works on an instance whose slots were filled
 * by the matching constructor, because each cast fails on any other kind. For the editor role,
 * initFilters must run first, since findFilter and applyPreset both read the list it stores in
 * second.
 */
package app.media.pipeline;

import flat.Table;

import app.feedback2.FeedbackHelpers;

import buffers.ByteBufferPool;

import rpc.CallListener;
import rpc.CallStatus;
import rpc.Metadata;
import rpc.TimeLimit;

import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Surface;

import androidx.emoji2.text.s_2;
import androidx.emoji2.text.t_2;
import androidx.fragment.app.FragmentManager;

import calls.CallImpl;
import calls.CloseTask;
import calls.InsightBuilder;
import calls.ListenerTask;
import calls.ReadyTask;
import calls.StreamListener;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.filters.Filters;
import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.fragment.StateCheck;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.ShaderProgram;
import com.renlavex.divetru.renderer.Texture;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.google.android.gms.internal.measurement.F1_2;
import com.google.firebase.installations.remote.TokenResult$ResponseCode;

import app.filter.AutoStretchFilter;
import app.filter.CropFilter;
import app.filter.DetailFilter;
import app.filter.Filter;
import app.filter.PriorFilter;
import app.filter.QueueFilter;
import app.filter.RenderCallback;
import app.filter.ResourceFilter;
import app.filter.ShaderPipeline;
import app.filter.ToneStatsFilter;

import app.review.ReviewSession;

import core.ComponentRuntime;

import loader.ImageLoaderFactory;

import content.ContentInfoSource;

import transcode.GifTranscoder;
import transcode.Transcoder;

import trace.Tracer;

import engine.ResourceRef;

import load.DecodeOptions;
import load.HeaderParser;

import resource.BitmapHolder;
import resource.MessageSource;

import pool.BitmapStore;
import pool.ByteArrayStore;

import convert.BitmapTranscoder;

import gif.AnimatedDrawable;

import files.FileUtils;

import bytes.BufferInputStream;
import bytes.BufferUtil;
import bytes.Checks;
import bytes.TrackedInputStream;

import header.TypeDetector;

import glyph.GlyphCache;
import glyph.GlyphCheck;

import pair.RectPair;

import realtime.ConfigCache;
import realtime.ConfigMetadata;
import realtime.FetchHandler;
import realtime.StreamClient;

import installs.InstallationsApi;

import tokens.AuthToken;

import http.HttpResult;

import signin.SignInOptions;

import textproc.SpanCollector;

import ffmpeg.ExecutionSession;

import io.grpc.MethodDescriptor$MethodType;
import io.grpc.Status$Code;
import io.grpc.internal.ClientStreamListener$RpcProgress;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.HttpsURLConnection;

/**
 * Implements several callback interfaces at once, so one instance can be handed to different
 * libraries; each interface method reads its inputs only from the slots.
 */
public class TaggedHolder implements RenderCallback, ContentInfoSource, StreamListener, Transcoder {
    /**
     * Set once by every constructor; clone, toString, decodeBitmap and parseImageType switch on
     * it, and kinds without a case fall through to their default branch.
     */
    public final int kind;
    /**
     * The three slots are cast on each use, so the same field holds a call, a map, a filter list,
     * an EGL surface or a URI depending on the kind.
     */
    public Object first;
    public Object second;
    public Object third;

    /**
     * Leaves all three slots null, so any method that casts and dereferences a slot fails until a
     * caller assigns it.
     */
    public TaggedHolder(int typeId) {
        this.kind = typeId;
    }

    /**
     * Joins each map entry as key=value separated by '&', URL-encoding only the values as UTF-8
     * and writing keys unchanged; a null value yields "key=". Pair order follows HashMap iteration
     * order and is not fixed.
     */
    public static String buildQuery(String url, HashMap map) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        Iterator it = map.entrySet().iterator();
        Map.Entry entry = (Map.Entry) it.next();
        sb.append((String) entry.getKey());
        sb.append("=");
        sb.append(entry.getValue() != null ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");
        while (it.hasNext()) {
            Map.Entry entry2 = (Map.Entry) it.next();
            sb.append("&");
            sb.append((String) entry2.getKey());
            sb.append("=");
            sb.append(entry2.getValue() != null ? URLEncoder.encode((String) entry2.getValue(), "UTF-8") : "");
        }
        String query = sb.toString();
        if (query.isEmpty()) {
            return url;
        }
        // Example: url "h/p?a=1" with {b:"x y"} gives "h/p?a=1&b=x+y"; url "h/p?a=1&" gets the
        // query appended with no extra '&'; url "h/p" gets "?b=x+y".
        if (url.contains("?")) {
            return url
                    + (!url.endsWith("&") ? "&".concat(query) : query);
        }
        return url + "?" + query;
    }

    // Deletes the whole span when the cursor sits at its edge or inside it.
    public static boolean deleteSpanAtCursor(Editable editable, KeyEvent event, boolean forwardDelete) {
        // With any modifier pressed the method returns false without touching the text, so the
        // caller's normal key handling applies.
        if (!KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            return false;
        }
        int selStart = Selection.getSelectionStart(editable);
        int selEnd = Selection.getSelectionEnd(editable);
        // Acts only on a collapsed cursor; a real selection or a missing cursor (-1) falls through
        // to false.
        if (selStart != -1 && selEnd != -1 && selStart == selEnd) {
            t_2[] spans = editable.getSpans(selStart, selEnd, t_2.class);
            if (spans != null && spans.length > 0) {
                for (t_2 span : spans) {
                    int spanStart = editable.getSpanStart(span);
                    int spanEnd = editable.getSpanEnd(span);
                    // Forward delete matches a span that starts at the cursor, backspace matches
                    // one that ends there, and either key matches when the cursor is strictly
                    // inside. Example: span 5..7 with the cursor at 7 and backspace removes
                    // characters 5 to 7 and returns true. Only the first matching span is deleted.
                    if (forwardDelete && spanStart == selStart || !forwardDelete && spanEnd == selStart
                            || selStart > spanStart && selStart < spanEnd) {
                        editable.delete(spanStart, spanEnd);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private final void doNothing() {}

    private final void doNothingElse() {}

    /**
     * Works on a copy of the preset so the caller's object keeps its values, then swaps the
     * renderer's passes and preset in one step. Needs the filter list in second from initFilters;
     * a missing filter name makes findFilter throw.
     */
    public void applyPreset(EditRenderer renderer, Preset preset, StateCheck state) {
        Preset adjusted = new Preset();
        adjusted.copyFrom(preset);
        int stretch = adjusted.getValue(findFilter("AutoStretch").presetKeys.get(0));
        String hueParam = findFilter("RedCorrection Hue BlueGain").presetKeys.get(0);
        // Derives the hue-correction strength from the auto-stretch value with integer arithmetic,
        // clamped to 1..100. Examples: stretch 10 gives 100/4 = 25; stretch 1 gives 0, raised to
        // 1; stretch 30 gives 225, capped at 100; stretch 0 or below sets 0.
        if (stretch > 0) {
            adjusted.setValue(hueParam, Math.max(Math.min(stretch * stretch / 4, 100), 1));
        } else {
            adjusted.setValue(hueParam, 0);
        }
        ArrayList active = new ArrayList<>();
        // Walks second in its stored order, so the active passes keep the order initFilters built.
        // A filter is active when its queue has pending entries or any of its preset keys is
        // non-zero in the adjusted copy, which makes the hue-correction filter active whenever
        // stretch is positive.
        for (Filter filter : (ArrayList<Filter>) second) {
            if (filter.getQueue() != null && !((ConcurrentLinkedQueue) filter.getQueue()).isEmpty()) {
                active.add(filter);
                continue;
            }
            for (String param : filter.presetKeys) {
                if (adjusted.getValue(param) != 0) {
                    active.add(filter);
                    break;
                }
            }
        }
        // The watermark pass is added when the state is not busy or a mark position of 0 or more
        // is set; otherwise the renderer gets only the active filters, which may be an empty list.
        if (!state.isBusy() || adjusted.getMarkPosition() >= 0) {
            Filter watermark = findFilter("wm");
            // When no filter is active, the Dummy pass is inserted so the watermark is never the
            // only entry in the list.
            if (active.isEmpty()) {
                active.add(findFilter("Dummy"));
            }
            active.add(watermark);
            int position = preset.getMarkPosition();
            // A mark position outside 0..2, negative included, is treated as 0. The value is read
            // from the caller's preset, which the copy matches at this point.
            int index = preset.getMarkPosition() < 0 || preset.getMarkPosition() > 2 ? 0 : position;
            adjusted.setValue(watermark.presetKeys.get(0), 100);
            // Maps the index to a horizontal offset: 0 gives -95, 1 gives 0, 2 gives 95. The other
            // three watermark keys are fixed at 100, 95 and -60.
            adjusted.setValue(watermark.presetKeys.get(1), (index - 1) * 95);
            adjusted.setValue(watermark.presetKeys.get(2), 95);
            adjusted.setValue(watermark.presetKeys.get(3), -60);
        }
        // Both lists are replaced inside one block synchronized on the renderer, so code that also
        // locks the renderer sees either the old passes with the old preset or the new ones with
        // the new preset, never a mix.
        synchronized (renderer) {
            renderer.effectPasses.clear();
            renderer.effectPasses.addAll(active);
            renderer.preset.clear();
            renderer.preset.copyFrom(adjusted);
        }
    }

    @Override
    public void onReady() {}

    @Override
    public ResourceRef transformDrawable(ResourceRef input, DecodeOptions options) {
        Drawable drawable = (Drawable) input.get();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            BitmapHolder holder = BitmapHolder.of((BitmapStore) second, bitmap);
            return ((BitmapTranscoder) third).transformDrawable(holder, options);
        }
        if (drawable instanceof AnimatedDrawable) {
            return ((GifTranscoder) first).transformDrawable(input, options);
        }
        return null;
    }

    @Override
    public void startCall() {
        CallImpl call = (CallImpl) first;
        MethodDescriptor$MethodType methodType = call.method.type;
        if (methodType != MethodDescriptor$MethodType.UNARY && methodType != MethodDescriptor$MethodType.SERVER_STREAMING) {
            Tracer.startTask();
            Tracer.linkIn();
            Tracer.linkOut();
            call.callExecutor.execute(new ReadyTask(this));
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        switch (this.kind) {
            case 26:
                {
                    com.google.android.gms.internal.measurement.c_2 params = (com.google.android.gms.internal.measurement.c_2) ((com.google.android.gms.internal.measurement.c_2) second)
                            .clone();
                    TaggedHolder copy = new TaggedHolder(26);
                    copy.second = params;
                    copy.third = (com.google.android.gms.internal.measurement.c_2) params.clone();
                    copy.first = new ArrayList<>();
                    for (com.google.android.gms.internal.measurement.c_2 param : (ArrayList<com.google.android.gms.internal.measurement.c_2>) first) {
                        ((ArrayList) copy.first).add((com.google.android.gms.internal.measurement.c_2) param.clone());
                    }
                    return copy;
                }
            default:
                return super.clone();
        }
    }

    @Override
    public void onCloseStream(CallStatus status, ClientStreamListener$RpcProgress rpcProgress, Metadata trailers) {
        Tracer.startTask();
        Tracer.linkIn();
        finishCall(status, trailers);
    }

    @Override
    public Uri getUri() {
        return (Uri) first;
    }

    @Override
    public void onMessage(MessageSource message) {
        CallImpl call = (CallImpl) first;
        Tracer.startTask();
        Tracer.linkIn();
        Tracer.linkOut();
        call.callExecutor.execute(new ListenerTask(this, message));
    }

    @Override
    public void onHeaders(Metadata headers) {
        CallImpl call = (CallImpl) first;
        Tracer.startTask();
        Tracer.linkIn();
        Tracer.linkOut();
        call.callExecutor.execute(new ListenerTask(this, headers));
    }

    @Override
    public ClipDescription getClipDescription() {
        return (ClipDescription) third;
    }

    @Override
    public void onRender(Texture currentTexture, int index, int levels) {
        ToneStatsFilter statsFilter = (ToneStatsFilter) first;
        // Only the last level redirects output to buffers[0] with a 1x1 viewport. Earlier levels
        // keep whatever target is already bound.
        if (index == levels - 1) {
            statsFilter.buffers[0].bind(false);
            GLES20.glViewport(0, 0, 1, 1);
        }
        Texture texture = statsFilter.buffers[1].texture;
        float[] paramsArray = (float[]) third;
        ((EditRenderer) second).runShaderWithParams(currentTexture, texture, null, null, statsFilter.statsPass, 1.0F, paramsArray);
    }

    @Override
    public Object getEmpty() {
        return null;
    }

    @Override
    public Uri getLinkUri() {
        return (Uri) second;
    }

    public void onConversionComplete(ExecutionSession session) {
        // On an error code, the session output is logged and an exception is recorded, and the
        // method returns with the target file and the UI unchanged.
        if (session.returnCode.isError()) {
            FeedbackHelpers.logToCrashlytics("DownsampledVideoCache", session.getOutput());
            FeedbackHelpers.recordException(new RuntimeException("FFmpeg error: " + session.returnCode.value));
            return;
        }
        // 255: the conversion was cancelled
        if (session.returnCode.value == 255) {
            return;
        }
        File target = (File) second;
        // The old target is deleted before the rename because File.renameTo may fail when the
        // destination already exists; the copy below covers any rename that still fails.
        target.delete();
        File temp = (File) third;
        if (!temp.renameTo(target)) {
            try {
                // If the copy throws, the IOException is rethrown unchecked, so the temporary file
                // stays and the editor is not opened.
                FileUtils.copy(temp, target);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            temp.delete();
        }
        // first is the launcher holding the activity, progress dialog, media and preset. Its
        // dialog is dismissed before the edit screen replaces the content container.
        EditorLauncher launcher = (EditorLauncher) first;
        Uri uri = Uri.fromFile(target);
        MainActivity activity = (MainActivity) launcher.activity;
        ((androidx.appcompat.app.AlertDialog) ((F1_2) launcher.progress).q).dismiss();
        FragmentManager manager = activity.getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        int containerId = activity.binding.content.getId();
        MediaManager.Media media = (MediaManager.Media) launcher.media;
        long mediaId = media.getId();
        boolean isVideo = media.isVideo();
        transaction.replace(containerId, EditFragment.newInstance(mediaId, uri, (Preset) launcher.preset, isVideo));
        // Putting the transaction on the back stack means Back returns to the screen that started
        // the conversion.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Synchronized on this instance; the stream starts only when the listener set in second has at
     * least one entry, and that set is the one the StreamClient in third was built with.
     */
    public synchronized void flushPending() {
        if (!((LinkedHashSet) second).isEmpty()) {
            ((StreamClient) third).startStream(0L);
        }
    }

    /**
     * Builds the token from second (token string), third (Long) and first (response code), with no
     * checks on those values.
     */
    public AuthToken build() {
        String missing = "";
        if (missing.isEmpty()) {
            return new AuthToken((String) second, (Long) third, (TokenResult$ResponseCode) first);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    /**
     * A CANCELLED status is rewritten only when the call has a deadline and it has expired.
     * Example: a call whose deadline passed and was then cancelled closes with DEADLINE_EXCEEDED,
     * a description that includes the stream's timeout details, and empty trailers in place of the
     * received ones.
     */
    public void finishCall(CallStatus status, Metadata trailers) {
        CallImpl call = (CallImpl) first;
        TimeLimit deadline = call.callOptions.deadline;
        if (status.code == Status$Code.CANCELLED && deadline != null && deadline.isExpired()) {
            InsightBuilder insight = new InsightBuilder(0);
            call.stream.appendTimeoutInsight(insight);
            status = CallStatus.DEADLINE_EXCEEDED.withDescription("ClientCall was cancelled at or after deadline. " + insight);
            trailers = new Metadata();
        }
        Tracer.linkOut();
        // Closing goes through the call's executor like every other listener event, so the close
        // is queued behind messages already posted there.
        call.callExecutor.execute(new CloseTask(this, status, trailers));
    }

    /**
     * Each branch starts reading from the beginning so the same source can be decoded again after
     * parseImageType has read it. Kind 15 passes its buffer in second through BufferUtil.rewind
     * and reads it as a stream, kind 16 resets the wrapped stream in second, and every other kind
     * reads the file descriptor held by first.
     */
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
        switch (this.kind) {
            case 15:
                {
                    ByteBuffer buffer = BufferUtil.rewind((ByteBuffer) second);
                    return BitmapFactory.decodeStream(new BufferInputStream(buffer), null, options);
                }
            case 16:
                {
                    com.bumptech.glide.load.resource.bitmap.a_2 stream = (com.bumptech.glide.load.resource.bitmap.a_2) ((com.bumptech.glide.load.data.h_2) second).p;
                    stream.reset();
                    return BitmapFactory.decodeStream(stream, null, options);
                }
            default:
                return BitmapFactory.decodeFileDescriptor(((com.bumptech.glide.load.data.h_2) first).e().getFileDescriptor(),
                        null, options);
        }
    }

    /**
     * Sends a GET to second with third appended as a query, sending each entry of first as a
     * request header. Connect and read timeouts are 10 seconds each, and the body is read fully as
     * UTF-8. The stream is closed and the connection dropped in finally even when reading throws.
     */
    public HttpResult fetchResponse() throws IOException {
        com.google.firebase.crashlytics.internal.concurrency.a_2.b();
        String body = null;
        InputStream inputStream = null;
        HttpsURLConnection connection = null;
        int responseCode;
        try {
            String url = buildQuery((String) second, (HashMap) third);
            String message = "GET Request URL: " + url;
            // The URL is only logged when verbose logging is enabled for this tag.
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", message, null);
            }
            connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            // first is an empty map after the kind-19 constructor; headers must be put in it
            // before this call to be sent.
            for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) first).entrySet()) {
                connection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            connection.connect();
            responseCode = connection.getResponseCode();
            // HttpURLConnection.getInputStream throws for error response codes, so those end in an
            // IOException and no result is returned.
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                char[] chars = new char[8192];
                StringBuilder sb = new StringBuilder();
                // Reads in 8192-character chunks until the reader returns -1; a response with an
                // empty body gives an empty string rather than null.
                while (true) {
                    int read = reader.read(chars);
                    if (read == -1) {
                        break;
                    }
                    sb.append(chars, 0, read);
                }
                body = sb.toString();
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        HttpResult response = new HttpResult();
        response.code = responseCode;
        response.body = body;
        return response;
    }

    /**
     * Linear search of second by exact, case-sensitive name; the first match wins and an unknown
     * name throws a RuntimeException.
     */
    public Filter findFilter(String filterName) {
        for (Filter filter : (ArrayList<Filter>) second) {
            if (filter.name.equals(filterName)) {
                return filter;
            }
        }
        throw new RuntimeException("Can't find filter " + filterName);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 27:
                {
                    StringBuilder sb = new StringBuilder(32);
                    sb.append((String) second);
                    sb.append('{');
                    com.google.android.gms.internal.play_billing.i_2 node = ((com.google.android.gms.internal.play_billing.i_2) third).b;
                    String separator = "";
                    while (node != null) {
                        Object value = node.a;
                        sb.append(separator);
                        if (value != null && value.getClass().isArray()) {
                            String deepToString = Arrays.deepToString(new Object[]{value});
                            sb.append(deepToString, 1, deepToString.length() - 1);
                        } else {
                            sb.append(value);
                        }
                        node = node.b;
                        separator = ", ";
                    }
                    return sb.append('}').toString();
                }
            default:
                return super.toString();
        }
    }

    /**
     * Kinds 15 and 16 give the whole parser list to TypeDetector over the buffer or the reset
     * stream. Every other kind tries the parsers in third one at a time, each on a new stream over
     * the file descriptor, and returns the first result that is not UNKNOWN; an empty list gives
     * UNKNOWN.
     */
    public ImageType parseImageType() throws IOException {
        switch (this.kind) {
            case 15:
                {
                    ByteBuffer buffer = BufferUtil.rewind((ByteBuffer) second);
                    return TypeDetector.fromBuffer((ArrayList) third, buffer);
                }
            case 16:
                {
                    com.bumptech.glide.load.resource.bitmap.a_2 stream = (com.bumptech.glide.load.resource.bitmap.a_2) ((com.bumptech.glide.load.data.h_2) second).p;
                    stream.reset();
                    return TypeDetector.fromStream((ArrayList) first, stream, (ByteArrayStore) third);
                }
            default:
                {
                    com.bumptech.glide.load.data.h_2 rewinder = (com.bumptech.glide.load.data.h_2) first;
                    ByteArrayStore arrayPool = (ByteArrayStore) second;
                    ArrayList parsers = (ArrayList) third;
                    int size = parsers.size();
                    for (int i = 0; i < size; i++) {
                        ImageType type;
                        HeaderParser parser = (HeaderParser) parsers.get(i);
                        com.bumptech.glide.load.resource.bitmap.a_2 stream = null;
                        try {
                            stream = new com.bumptech.glide.load.resource.bitmap.a_2(new FileInputStream(rewinder.e()
                                    .getFileDescriptor()), arrayPool);
                            type = parser.getType(stream);
                        } catch (Throwable e) {
                            if (stream != null) {
                                stream.b();
                            }
                            rewinder.e();
                            throw e;
                        }
                        stream.b();
                        rewinder.e();
                        if (type != ImageType.UNKNOWN) {
                            return type;
                        }
                    }
                    return ImageType.UNKNOWN;
                }
        }
    }

    /**
     * Caches its answer in the two low bits of metadata.c: 0 means not yet checked, 1 means no
     * glyph, 2 means glyph present. The bit with value 4 is kept. Returns true only when the
     * cached state is 2, so later calls on the same metadata skip measuring.
     */
    public boolean needsCompatCheck(CharSequence sequence, int start, int end, s_2 metadata) {
        boolean result = true;
        if ((metadata.c & 3) == 0) {
            androidx.emoji2.text.d_2 checker = (androidx.emoji2.text.d_2) first;
            Table table = metadata.c();
            // Reads a short from table field slot 8; a zero offset means the field is absent and
            // the value is 0. Below API 23 (M), a value above the running SDK marks the glyph as
            // missing without measuring. Example: value 30 on API 21 gives no glyph.
            int offset = table.fieldOffset(8);
            short sdkAdded = offset != 0 ? ((ByteBuffer) table.buffer).getShort(offset + table.position) : (short) 0;
            int sdk = Build.VERSION.SDK_INT;
            boolean hasGlyph;
            check: {
                if (sdk >= Build.VERSION_CODES.M || sdkAdded <= sdk) {
                    // The StringBuilder comes from a per-thread slot and is cleared before use, so
                    // calls on different threads do not share one buffer.
                    ThreadLocal builders = androidx.emoji2.text.d_2.b;
                    if (builders.get() == null) {
                        builders.set(new StringBuilder());
                    }
                    StringBuilder sb = (StringBuilder) builders.get();
                    sb.setLength(0);
                    for (; start < end; start++) {
                        sb.append(sequence.charAt(start));
                    }
                    Paint paint = checker.a;
                    String text = sb.toString();
                    // API 23 and above ask GlyphCheck directly. Older versions use width tests:
                    // one whitespace character counts as present, zero width as missing, and a
                    // multi-code-point string wider than two "m" characters as missing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        hasGlyph = GlyphCheck.hasGlyph(paint, text);
                    } else {
                        int length = text.length();
                        if (length != 1 || !Character.isWhitespace(text.charAt(0))) {
                            float missingWidth = paint.measureText("\udb3f\udffd");
                            float letterWidth = paint.measureText("m");
                            float textWidth = paint.measureText(text);
                            float partsWidth = 0.0F;
                            if (textWidth == 0.0F) {
                                hasGlyph = false;
                            } else {
                                if (text.codePointCount(0, text.length()) > 1) {
                                    if (textWidth > letterWidth * 2.0F) {
                                        hasGlyph = false;
                                        break check;
                                    }
                                    int next;
                                    for (int index = 0; index < length; index = next) {
                                        next = Character.charCount(text.codePointAt(index)) + index;
                                        partsWidth += paint.measureText(text, index, next);
                                    }
                                    // If the joined text is at least as wide as the sum of its
                                    // code points measured one by one, no narrower combined glyph
                                    // was drawn, and the sequence counts as missing.
                                    if (textWidth >= partsWidth) {
                                        hasGlyph = false;
                                        break check;
                                    }
                                }
                                // A width equal to the fixed reference string's width is not
                                // enough alone, so the text bounds are compared too; matching
                                // bounds count as missing. The two Rects are reused per thread.
                                if (textWidth == missingWidth) {
                                    ThreadLocal rectCache = GlyphCache.rects;
                                    RectPair rects = (RectPair) rectCache.get();
                                    if (rects == null) {
                                        rects = new RectPair(new Rect(), new Rect());
                                        rectCache.set(rects);
                                    } else {
                                        rects.first.setEmpty();
                                        rects.second.setEmpty();
                                    }
                                    Rect missingBounds = rects.first;
                                    paint.getTextBounds("\udb3f\udffd", 0, 2, missingBounds);
                                    Rect textBounds = rects.second;
                                    paint.getTextBounds(text, 0, length, textBounds);
                                    hasGlyph = !missingBounds.equals(textBounds);
                                } else {
                                    hasGlyph = true;
                                }
                            }
                        } else {
                            hasGlyph = true;
                        }
                    }
                } else {
                    hasGlyph = false;
                }
            }
            // Keeps only the bit with value 4, then sets 2 for a glyph or 1 for none, replacing
            // the previous cached state.
            int keptFlags = metadata.c & 4;
            metadata.c = hasGlyph ? keptFlags | 2 : keptFlags | 1;
        }
        return (metadata.c & 3) != 2 ? false : result;
    }

    /**
     * Runs once: after the first call, second is non-null and later calls return at once. first
     * must already be a HashMap, as the no-argument constructor provides, because a QueueFilter
     * for each render queue is put into it.
     */
    public void initFilters(Context context) {
        if (second != null) {
            return;
        }
        HashMap queues = (HashMap) first;
        for (Filters.RenderJobQueue queue : Filters.RenderJobQueue.values()) {
            queues.put(queue, new QueueFilter(queue));
        }
        // Shared shader text passed to the Deglare, Transparency, Detail, tone-statistics and
        // Light programs; the fragment shaders below declare functions such as ab and ac without
        // bodies and rely on this text to define them.
        String[] sharedSources = {"\nconst float fa=3.;\nconst float fb=(0.+.5)/fa;\nconst float fc=(1.+.5)/fa;\nconst float fd=(2.+.5)/fa;\n\nvec3 ab(vec3 g){\ng.s=g.x<=.04045?g.r/12.92:pow((g.s+.055)/1.055,2.4);\ng.y=g.g<=.04045?g.t/12.92:pow((g.y+.055)/1.055,2.4);\ng.b=g.p<=.04045?g.z/12.92:pow((g.b+.055)/1.055,2.4);\nreturn g;\n}\n\nvec3 ac(vec3 g){\ng.s=g.x<=.0031308?12.92*g.r:1.055*pow(g.s,1./2.4)-.055;\ng.y=g.g<=.0031308?12.92*g.t:1.055*pow(g.y,1./2.4)-.055;\ng.b=g.p<=.0031308?12.92*g.z:1.055*pow(g.b,1./2.4)-.055;\nreturn g;\n}\n\nfloat ab(float cp){\nreturn cp<=.04045?cp/12.92:pow((cp+.055)/1.055,2.4);\n}\n\nfloat ac(float cp){\nreturn cp<=.0031308?12.92*cp:1.055*pow(cp,1./2.4)-.055;\n}\n\nvec3 as(sampler2D at,vec3 g,float au){\nvec3 c=g*(au-1.)/au+.5/au;\nvec3 l;\nl.s=texture2D(at,vec2(c.x,fb)).r;\nl.t=texture2D(at,vec2(c.y,fb)).r;\nl.p=texture2D(at,vec2(c.z,fb)).r;\nreturn l;\n}\n\nvec3 av(sampler2D at,vec3 g,float au){\nvec3 c=g*(au-1.)/au+.5/au;\nvec3 l;\nl.s=texture2D(at,vec2(c.x,fc)).r;\nl.t=texture2D(at,vec2(c.y,fc)).r;\nl.p=texture2D(at,vec2(c.z,fc)).r;\nreturn l;\n}\n\nfloat dk(sampler2D at,float bl,float au){\nreturn texture2D(at,vec2(bl*(au-1.)/au+.5/au,fd)).s;\n}\n\nvec3 aw(vec2 ax){\nreturn vec3(ax.x/ax.g,1.,(1.-ax.s-ax.y)/ax.g);\n}\n\nvec3 dl(vec3 p){\nfloat fe=max(max(p.s,p.y),p.b);\nfloat ff=min(min(p.s,p.y),p.b);\nfloat fg=fe-ff;\n\nfloat fh;\nif(fg==0.)\nfh=0.;\nelse if(fe==p.s)\nfh=(p.y-p.b)/fg;\nelse if(fe==p.t)\nfh=(p.z-p.r)/fg+2.;\nelse if(fe==p.p)\nfh=(p.x-p.g)/fg+4.;\nfh=60.*mod(fh+6.,6.);\n\nreturn vec3(fh,fe,ff);\n}\n\nvec3 dm(vec3 dn){\nfloat fe=dn.t;\nfloat ff=dn.z;\n\nfloat fi=(fe+ff)*.5;\nfloat fg=fe-ff;\nfloat fj;\nif(fi==0.||fi==1.)\nfj=0.;\nelse\nfj=fg/(1.-abs(2.*fi-1.));\n\nreturn vec3(dn.r,fj,fi);\n}\n\nvec3 fk(vec3 r){\nfloat fg=(1.-abs(2.*r.p-1.))*r.y;\nfloat bu=fg*(1.-abs(mod(r.r-60.,2.)-1.));\nfloat fl=r.p-fg/2.;\n\nreturn vec3(r.x,fg+fl,bu+fl);\n}\n\nvec3 o(vec3 p){\nfloat fe=max(max(p.r,p.t),p.z);\nfloat ff=min(min(p.r,p.t),p.z);\n\nfloat fi=(fe+ff)*.5;\nfloat fg=fe-ff;\nfloat fj;\nif(fi==0.||fi==1.)\nfj=0.;\nelse\nfj=fg/(1.-abs(2.*fi-1.));\n\nfloat fh;\nif(fg==0.)\nfh=0.;\nelse if(fe==p.r)\nfh=(p.t-p.z)/fg;\nelse if(fe==p.g)\nfh=(p.p-p.x)/fg+2.;\nelse if(fe==p.b)\nfh=(p.s-p.y)/fg+4.;\nfh=60.*mod(fh+6.,6.);\n\nreturn vec3(fh,fj,fi);\n}\n\nvec3 q(vec3 r){\nfloat fg=(1.-abs(2.*r.b-1.))*r.t;\nfloat fh=r.x/60.;\nfloat bu=fg*(1.-abs(mod(fh,2.)-1.));\n\nvec3 p=vec3(fg,0.,bu);\n\nif(fh<=1.)\np=p.rbg;\nelse if(fh<=2.)\np=p.pst;\nelse if(fh<=3.)\np=p.yxz;\nelse if(fh<=4.)\np=p.gbr;\nelse if(fh<=5.)\np=p.pts;\n\n\np+=r.z-fg/2.;\n\nreturn p;\n}\n\nvec3 bg(vec3 p){\nfloat fe=max(max(p.r,p.t),p.z);\nfloat ff=min(min(p.r,p.t),p.z);\n\nfloat bl=fe;\nfloat fg=fe-ff;\nfloat fj;\nif(bl==0.)\nfj=0.;\nelse\nfj=fg/bl;\n\nfloat fh;\nif(fg==0.)\nfh=0.;\nelse if(fe==p.r)\nfh=(p.t-p.z)/fg;\nelse if(fe==p.g)\nfh=(p.p-p.x)/fg+2.;\nelse if(fe==p.b)\nfh=(p.s-p.y)/fg+4.;\nfh=60.*mod(fh+6.,6.);\n\nreturn vec3(fh,fj,bl);\n}\n\nvec3 bh(vec3 fm){\nfloat fg=fm.g*fm.p;\nfloat fh=fm.x/60.;\nfloat bu=fg*(1.-abs(mod(fh,2.)-1.));\n\nvec3 p=vec3(fg,0.,bu);\n\nif(fh<=1.)\np=p.rbg;\nelse if(fh<=2.)\np=p.pst;\nelse if(fh<=3.)\np=p.yxz;\nelse if(fh<=4.)\np=p.gbr;\nelse if(fh<=5.)\np=p.pts;\n\n\np+=fm.z-fg;\n\nreturn p;\n}\n\nconst float fn=1.;\nconst float fo=4.;\nconst float fp=6.;\nconst float fq=16.;\nconst float fr=24.;\nconst float fs=36.;\n\n\nvec4 dt(sampler2D du,vec2 c,vec2 dv){\nvec2 i=1./dv;\n\nvec4 ft=texture2D(du,c+vec2(-2.,-2.)*i);\nvec4 fu=texture2D(du,c+vec2(-2.,-1.)*i);\nvec4 fv=texture2D(du,c+vec2(-2.,0.)*i);\nvec4 fw=texture2D(du,c+vec2(-2.,1.)*i);\nvec4 fx=texture2D(du,c+vec2(-2.,2.)*i);\n\nvec4 fy=texture2D(du,c+vec2(-1.,-2.)*i);\nvec4 fz=texture2D(du,c+vec2(-1.,-1.)*i);\nvec4 ga=texture2D(du,c+vec2(-1.,0.)*i);\nvec4 gb=texture2D(du,c+vec2(-1.,1.)*i);\nvec4 gc=texture2D(du,c+vec2(-1.,2.)*i);\n\nvec4 gd=texture2D(du,c+vec2(0.,-2.)*i);\nvec4 ge=texture2D(du,c+vec2(0.,-1.)*i);\nvec4 gf=texture2D(du,c+vec2(0.,0.)*i);\nvec4 gg=texture2D(du,c+vec2(0.,1.)*i);\nvec4 gh=texture2D(du,c+vec2(0.,2.)*i);\n\nvec4 gi=texture2D(du,c+vec2(1.,-2.)*i);\nvec4 gj=texture2D(du,c+vec2(1.,-1.)*i);\nvec4 gk=texture2D(du,c+vec2(1.,0.)*i);\nvec4 gl=texture2D(du,c+vec2(1.,1.)*i);\nvec4 gm=texture2D(du,c+vec2(1.,2.)*i);\n\nvec4 gn=texture2D(du,c+vec2(2.,-2.)*i);\nvec4 go=texture2D(du,c+vec2(2.,-1.)*i);\nvec4 gp=texture2D(du,c+vec2(2.,0.)*i);\nvec4 gq=texture2D(du,c+vec2(2.,1.)*i);\nvec4 gr=texture2D(du,c+vec2(2.,2.)*i);\n\nreturn(fn*ft+fo*fu+fp*fv+fo*fw+fn*fx\n+fo*fy+fq*fz+fr*ga+fq*gb+fo*gc\n+fp*gd+fr*ge+fs*gf+fr*gg+fp*gh\n+fo*gi+fq*gj+fr*gk+fq*gl+fo*gm\n+fn*gn+fo*go+fp*gp+fo*gq+fn*gr)/256.;\n}\n\nvec2 gs(sampler2D du,vec2 c,vec2 dv){\nvec2 gt=c*dv;\nvec2 gu=floor(gt+.5)-.5;\nvec2 gv=gt-gu;\ngu/=dv;\nvec3 gw=vec3(1./dv,0.);\nvec4 bf=vec4(gv,1.-gv);\n\nvec2 gx=texture2D(du,gu).rg;\nvec2 gy=texture2D(du,gu+gw.sp).xy;\nvec2 gz=texture2D(du,gu+gw.bg).st;\nvec2 ha=texture2D(du,gu+gw.xy).rg;\n\nreturn bf.p*bf.w*gx+bf.r*bf.q*gy+bf.z*bf.g*gz+bf.s*bf.y*ha;\n}\n"};
        // One size object built with 32, 32 is shared by the three prior filters, AutoStretch,
        // Deglare and Transparency.
        app.libraries.TaggedHolder smallSize = new app.libraries.TaggedHolder(32, 32);
        ArrayList filters = new ArrayList<>();
        // The list is stored in second before it is filled, and filters are appended in pipeline
        // order, which applyPreset keeps when it picks the active passes.
        second = filters;
        Filter original = (Filter) queues.get(Filters.RenderJobQueue.ORIGINAL);
        // Starts with the ORIGINAL queue, the Dummy pass that applyPreset falls back to, the three
        // red-correction variants, then the POST_RED_CORRECTION queue, so queued jobs at that
        // point run after red correction.
        filters.addAll(Arrays.asList(new Filter[]{original, new Filter("Dummy", new String[]{"on"}),
                new PriorFilter("RedCorrection", smallSize,
                "\nvec3 bj(vec3 g,vec4 bk,float bl){\nfloat ia=bl*.38*smoothstep(.45,.75,1.-bk.s);\ng.x+=ia*(2.*g.g-g.p);\nreturn g;\n}\n"),
                new PriorFilter("RedCorrection Hue", smallSize,
                "\n\nconst mat3 eb=mat3(0.299,0.5959,0.2115,\n0.587,-0.2746,-0.5227,\n0.114,-0.3213,0.3112);\n\n\nconst mat3 ec=mat3(1.0000,1.0000,1.0000,\n0.9560,-0.2720,-1.1060,\n0.6190,-0.6470,1.7030);\n\nconst float ed=0.235;\n\nconst float ee=3.1415926538;\n\nfloat ef(vec3 p,float eg){\nfloat eh=sin(eg);\nfloat l=cos(eg);\n\nfloat ei=(0.299+0.701*l+0.168*eh)*p.r;\nfloat ej=(0.587-0.587*l+0.330*eh)*p.t;\nfloat ek=(0.114-0.114*l-0.497*eh)*p.z;\n\nreturn ei+ej+ek;\n}\n\nfloat el(vec3 p,float eg){\nfloat eh=sin(eg);\nfloat l=cos(eg);\nmat2 em=mat2(l,eh,\n-eh,l);\n\nvec3 en=eb*p;\nen.gb=em*en.tp;\n\nvec3 g=ec*en;\n\nreturn g.x;\n}\n\nvec3 bj(vec3 g,vec4 bk,float bl){\n\nif(bk.r>=ed)\nreturn g;\n\n\nfloat eo=120./180.*ee;\nfor(int bq=1;bq<120;bq++){\nfloat ep=float(bq)*ee/180.;\n\nif(ef(bk.stp,ep)>=ed){\neo=ep;\nbreak;\n}\n}\n\nfloat er;\nif(c.x>.5)\ner=el(g,eo);\nelse\ner=ef(g,eo);\n\ng.r=mix(g.s,er,bl);\nreturn g;\n}\n"),
                new PriorFilter("RedCorrection Hue BlueGain", smallSize,
                "\n\nconst mat3 eb=mat3(0.299,0.5959,0.2115,\n0.587,-0.2746,-0.5227,\n0.114,-0.3213,0.3112);\n\n\nconst mat3 ec=mat3(1.0000,1.0000,1.0000,\n0.9560,-0.2720,-1.1060,\n0.6190,-0.6470,1.7030);\n\nconst float ed=0.235;\n\nconst float ee=3.1415926538;\n\nfloat ef(vec3 p,float eg){\nfloat eh=sin(eg);\nfloat l=cos(eg);\n\nfloat ei=(0.299+0.701*l+0.168*eh)*p.r;\nfloat ej=(0.587-0.587*l+0.330*eh)*p.t;\nfloat ek=(0.114-0.114*l-0.497*eh)*p.z;\n\nreturn ei+ej+ek;\n}\n\nfloat el(vec3 p,float eg){\nfloat eh=sin(eg);\nfloat l=cos(eg);\nmat2 em=mat2(l,eh,\n-eh,l);\n\nvec3 en=eb*p;\nen.gb=em*en.tp;\n\nvec3 g=ec*en;\n\nreturn g.x;\n}\n\nvec3 bj(vec3 g,vec4 bk,float bl){\n\nif(bk.r>=ed)\nreturn g;\n\n\nfloat eo=120./180.*ee;\nfor(int bq=1;bq<120;bq++){\nfloat ep=float(bq)*ee/180.;\n\nif(ef(bk.stp,ep)>=ed){\neo=ep;\nbreak;\n}\n}\n\nvec3 eq=g;\neq.z*=1.2;\n\nfloat er;\nif(c.r>.5)\ner=el(eq,eo);\nelse\ner=ef(eq,eo);\n\ng.s=mix(g.x,er,bl);\nreturn g;\n}\n"),
                (Filter) queues.get(Filters.RenderJobQueue.POST_RED_CORRECTION)}));
        Filter autoStretchFilter = new AutoStretchFilter(smallSize, new String[]{"Strength"});
        // Copies one id into the filter's labelIds array, which the filter's constructor must have
        // allocated with at least one entry.
        System.arraycopy(new int[]{2131755096}, 0, autoStretchFilter.labelIds, 0, 1);
        Filter postStretch = (Filter) queues.get(Filters.RenderJobQueue.POST_STRETCH);
        Filter deglare = new ShaderPipeline("Deglare", 2131755101, smallSize,
                "#version 100\nprecision mediump float;\n\nuniform sampler2D a;\nuniform sampler2D bi;\nuniform vec2 h;\n\nvarying vec2 c;\n\nvec3 ab(vec3 g);\nvec3 ac(vec3 g);\n\nvoid main(){\nvec2 i=vec2(1.)/h;\n\nvec3 p=texture2D(a,c).stp;\np=ab(p);\n\nvec3 da=texture2D(bi,vec2(.5)).xyz;\nvec3 db=p/da;\n\nfloat dc=min(min(db.r,db.t),db.z);\n\n\ndc=clamp(1.-dc,.2,1.);\n\ngl_FragColor=vec4(p,dc);\n}\n",
                sharedSources);
        System.arraycopy(new int[]{2131755318}, 0, deglare.labelIds, 0, 1);
        Filter transparency = new ShaderPipeline("Transparency", 2131755329, smallSize,
                "#version 100\nprecision mediump float;\n\nuniform sampler2D a;\nuniform sampler2D bi;\nuniform vec2 h;\n\nvarying vec2 c;\n\nvec3 ab(vec3 g);\nvec3 ac(vec3 g);\n\nvoid main(){\nvec2 i=vec2(1.)/h;\n\nvec3 p=texture2D(a,c).xyz;\np=ab(p);\n\nvec3 da=texture2D(bi,vec2(.5)).rgb;\nvec3 db=p/da;\n\nfloat dc=min(min(1.-db.s,db.y),db.b);\n\n\ndc=clamp(1.-dc,.2,1.);\n\ngl_FragColor=vec4(p,dc);\n}\n",
                sharedSources);
        System.arraycopy(new int[]{2131755318}, 0, transparency.labelIds, 0, 1);
        filters.addAll(Arrays.asList(new Filter[]{autoStretchFilter, postStretch, deglare, transparency}));
        Filter detail = new DetailFilter(sharedSources);
        System.arraycopy(new int[]{2131755105}, 0, detail.labelIds, 0, 1);
        filters.add(detail);
        ShaderProgram lightProgram = new ShaderProgram("Light",
                "#version 100\n\nattribute vec2 df;\n\nuniform mat3 dg;\n\nvarying vec2 c;\n\nvoid main(){\nc=df*.5+.5;\nvec3 di=dg*vec3(df,1.);\ngl_Position=vec4(di.st,0.,di.z);\n}\n",
                "#version 100\nprecision mediump float;\n\nuniform sampler2D a;\nuniform vec4 b;\n\nvarying vec2 c;\n\nvec3 ab(vec3 g);\nvec3 ac(vec3 g);\nvec3 bg(vec3 p);\nvec3 bh(vec3 fm);\n\nvec3 iv(vec3 p){\nfloat iw=4.*b.y;\nwhile(iw!=0.){\nfloat ix=clamp(iw,-1.,1.);\nfloat iy=pow(2.,ix);\nfloat cw=1.+.5*ix;\nfloat cx=1.-1.*ix;\niw-=ix;\n\np=(cx+cw-2.)*p*p*p+(1.-cx-2.*cw+2.)*p*p+cw*p;\n}\n\nreturn p;\n}\n\nfloat iz(float bu){\n\n\nfloat cs=.25;\nif(bu>cs){\nbu=(bu-cs)/(1.-cs)*.5+.5;\n\nfloat cw=1.+.5*b.r;\nfloat cx=1.-1.*b.s;\nfloat cp=2.*bu-1.;\n\ncp=(cx+cw-2.)*cp*cp*cp+(1.-cx-2.*cw+2.)*cp*cp+cw*cp;\n\nbu=(cp+1.)*.5;\n\nbu=(bu-.5)*2.*(1.-cs)+cs;\n}\nelse{\nbu=bu/cs*.5;\n\nfloat cw=1.+.5*b.x;\nfloat cx=1.-1.*b.r;\nfloat cp=2.*bu-1.;\n\ncp=(cx+cw-2.)*cp*cp*cp+(1.-cx-2.*cw+2.)*cp*cp+cw*cp;\n\nbu=(cp+1.)*.5;\n\nbu=bu*2.*cs;\n}\n\nreturn bu;\n}\n\nvoid main(){\nvec4 g=texture2D(a,c);\n\nvec3 p=g.stp;\n\np=iv(p);\n\np=ab(clamp(p,0.,1.));\nvec3 fm=bg(p);\n\nfm.z=iz(fm.b);\n\np=bh(fm);\np=clamp(p,0.,1.);\np=ac(p);\n\n\n\n\ngl_FragColor=vec4(p,1.);\n}\n",
                sharedSources);
        // Light has two columns and two ids matching its two preset keys, in the same order as the
        // keys.
        Filter lightFilter = new Filter("Light", 0, false, lightProgram, new String[]{"Contrast", "Exposure"});
        lightFilter.columns = 2;
        System.arraycopy(new int[]{2131755094, 2131755121}, 0, lightFilter.labelIds, 0, 2);
        // The tone-statistics filter gets its own size object built with 512, 512, apart from the
        // one shared by the other filters.
        app.libraries.TaggedHolder statsSize = new app.libraries.TaggedHolder(512, 512);
        Filter toneFilter = new ToneStatsFilter(statsSize, sharedSources, new String[]{"Highlights", "Shadows"});
        toneFilter.columns = 2;
        System.arraycopy(new int[]{2131755146, 2131755309}, 0, toneFilter.labelIds, 0, 2);
        filters.addAll(Arrays.asList(new Filter[]{lightFilter, toneFilter}));
        ShaderProgram vignetteProgram = new ShaderProgram("Vignette",
                "#version 100\n\nattribute vec2 df;\n\nuniform mat3 dg;\nuniform mat3 dh;\n\nvarying vec2 c;\nvarying vec2 ca;\n\nvoid main(){\nc=df*.5+.5;\nca=(dh*vec3(df,1.)).st;\nvec3 di=dg*vec3(df,1.);\ngl_Position=vec4(di.xy,0.,di.b);\n}\n",
                "#version 100\nprecision mediump float;\n\nuniform sampler2D a;\nuniform vec4 b;\n\nvarying vec2 c;\nvarying vec2 ca;\n\nvoid main(){\nvec4 g=texture2D(a,c);\n\n\n\n\nvec2 l=.5*ca;\n\nfloat bu=dot(l,l);\nbu*=bu;\n\ng.rgb*=1.-4.*b.s*bu;\n\ngl_FragColor=g;\n}\n",
                null);
        Filter vignette = new CropFilter("Vignette", 2131755339, false, vignetteProgram, new String[]{"Vignette"});
        System.arraycopy(new int[]{2131755339}, 0, vignette.labelIds, 0, 1);
        // The POST_FILTERS queue goes last, so jobs queued there run after every filter pass.
        filters.addAll(Arrays.asList(new Filter[]{vignette, new ResourceFilter(context), (Filter) queues.get(Filters.RenderJobQueue.POST_FILTERS)}));
        String[] orderedNames = {"Detail", "Sharpen", "Transparency", "Deglare", "Vignette"};
        // third receives up to five filters looked up by name in this order; a name that matches
        // no filter in second is skipped, so the list may be shorter.
        third = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            String name = orderedNames[i];
            for (Filter next : (ArrayList<Filter>) second) {
                if (next.name.equals(name)) {
                    ((ArrayList) third).add(next);
                    break;
                }
            }
        }
    }

    /**
     * Walks code points from start using the tree whose root is third.rootNode and reports each
     * match to the callback until maxEmojis matches are added or the callback returns false.
     * Action 1 means no match, so the walk moves on one code point; action 2 consumes the code
     * point and goes deeper; action 3 ends a match at current.
     */
    public Object segmentText(CharSequence sequence, int start, int end, int maxEmojis, boolean replaceAll, androidx.emoji2.text.l_2 callback) {
        androidx.emoji2.text.m_2 state = new androidx.emoji2.text.m_2((androidx.emoji2.text.p_2) ((ImageLoaderFactory) third).rootNode);
        int codePoint = Character.codePointAt(sequence, start);
        int added = 0;
        boolean proceed = true;
        int current = start;
        while (current < end && added < maxEmojis && proceed) {
            SparseArray children = state.c.a;
            androidx.emoji2.text.p_2 node;
            if (children == null) {
                node = null;
            } else {
                node = (androidx.emoji2.text.p_2) children.get(codePoint);
            }
            int action;
            if (state.a != 2) {
                if (node == null) {
                    state.a();
                    action = 1;
                } else {
                    state.a = 2;
                    state.c = node;
                    state.f = 1;
                    action = 2;
                }
            } else if (node != null) {
                state.c = node;
                state.f++;
                action = 2;
            } else if (codePoint == 65038) {
                // text variation selector
                state.a();
                action = 1;
            } else if (codePoint != 65039) {
                androidx.emoji2.text.p_2 currentNode = state.c;
                if (currentNode.b != null) {
                    if (state.f == 1) {
                        if (!state.b()) {
                            state.a();
                            action = 1;
                        } else {
                            state.d = state.c;
                            state.a();
                            action = 3;
                        }
                    } else {
                        state.d = currentNode;
                        state.a();
                        action = 3;
                    }
                } else {
                    state.a();
                    action = 1;
                }
            } else {
                // emoji variation selector
                action = 2;
            }
            state.e = codePoint;
            if (action != 1) {
                if (action == 2) {
                    // Consuming moves current forward by one or two chars, depending on whether
                    // the code point needs a surrogate pair, and reads the next code point only
                    // while it stays below end.
                    current = Character.charCount(codePoint) + current;
                    if (current < end) {
                        codePoint = Character.codePointAt(sequence, current);
                    }
                    continue;
                }
                if (action != 3) {
                    continue;
                }
                // A match is reported when replaceAll is set or needsCompatCheck returns false,
                // which happens when the font lacks a glyph. Unreported matches still advance
                // start past them.
                if (replaceAll || !needsCompatCheck(sequence, start, current, state.d.b)) {
                    proceed = callback.e(sequence, start, current, state.d.b);
                    added++;
                }
            } else {
                // With no match, the walk moves one code point past start, not past current, so a
                // partial match is retried from its second code point. Example: "ab" with no
                // entries reports nothing and ends with start at end.
                current = Character.charCount(Character.codePointAt(sequence, start)) + start;
                if (current < end) {
                    codePoint = Character.codePointAt(sequence, current);
                }
            }
            start = current;
        }
        // A sequence still open when the text ends is reported if it ended on a node with data,
        // spans more than one code point or passes state.b(), and the count and callback limits
        // still allow it.
        if (state.a == 2 && state.c.b != null && (state.f > 1 || state.b()) && added < maxEmojis && proceed && (replaceAll || !needsCompatCheck(sequence, start, current, state.c.b))) {
            callback.e(sequence, start, current, state.c.b);
        }
        // The result is whatever the callback builds; this method keeps no state of its own
        // between calls.
        return callback.a();
    }

    public TaggedHolder(int typeId, Object firstValue, Object secondValue, Object thirdValue, boolean unused) {
        this.kind = typeId;
        this.first = firstValue;
        this.second = secondValue;
        this.third = thirdValue;
    }

    /**
     * Arguments come in the order second, third, first, then kind, unlike the five-argument
     * constructor above.
     */
    public TaggedHolder(Object secondValue, Object thirdValue, Object firstValue, int typeId) {
        this.kind = typeId;
        this.second = secondValue;
        this.third = thirdValue;
        this.first = firstValue;
    }

    public TaggedHolder(String name) {
        this.kind = 27;
        // first and third are the same object, so entries added through first show up in toString,
        // which reads from third.
        this.first = this.third = new com.google.android.gms.internal.play_billing.i_2();
        this.second = name;
    }

    public TaggedHolder(Set scopes, String unusedName, String accountName) {
        this.kind = 4;
        SignInOptions defaults = SignInOptions.DEFAULT;
        // A null scope set becomes empty. The scopes are copied into a new set and wrapped
        // unmodifiable, so later changes to the caller's set are not seen.
        Set scopeSet = scopes == null ? Collections.emptySet() : Collections.unmodifiableSet(scopes);
        Map overrides = Collections.emptyMap();
        this.third = accountName;
        this.first = defaults;
        HashSet allScopes = new HashSet<>(scopeSet);
        Iterator iterator = overrides.values().iterator();
        if (iterator.hasNext()) {
            throw androidx.privacysandbox.ads.adservices.java.internal.a_2.e(iterator);
        }
        this.second = Collections.unmodifiableSet(allScopes);
    }

    // Sets up an EGL context bound to a window surface, or to an offscreen pbuffer when no surface is given.
    public TaggedHolder(Surface surface, int width, int height) {
        this.kind = 25;
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        this.second = display;
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("EGL14.EGL_NO_DISPLAY");
        }
        // eglInitialize writes the major version into index 0 and the minor version into index 1.
        int[] version = {-1, -1};
        EGL14.eglInitialize(display, version, 0, version, 1);
        // A window surface needs a config marked recordable; the offscreen case needs a
        // pbuffer-capable config instead. Both ask for 8 bits per channel including alpha.
        int[] configAttributes = surface != null
                ? new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE}
                : new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        int[] configCount = {-1};
        EGLConfig[] configs = new EGLConfig[1];
        // Only the first matching config is requested and used.
        EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, configCount, 0);
        EGLConfig config = configs[0];
        EGLContext context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 3, EGL14.EGL_NONE},
                0);
        this.third = context;
        if (context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("EGL14.EGL_NO_CONTEXT");
        }
        if (surface != null) {
            this.first = EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
        } else {
            this.first = EGL14.eglCreatePbufferSurface(display, config, new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        }
        EGLSurface eglSurface = (EGLSurface) this.first;
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("EGL14.EGL_NO_SURFACE");
        }
        // Makes the context current on the calling thread, so GL calls for it must run on that
        // thread afterwards.
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
    }

    public TaggedHolder() {
        this.kind = 5;
        // The empty map in first is the queue map that initFilters fills.
        this.first = new HashMap<>();
    }

    public TaggedHolder(MainActivity main, PromoPreferences promo) {
        this.kind = 0;
        this.second = main;
        this.third = promo;
        Context appContext = main.getApplicationContext();
        // Prefer the application context when one is available.
        Context ctx = appContext != null ? appContext : main;
        // The review session is wrapped once here; main stays in second and the preferences in
        // third.
        this.first = new F1_2(new ReviewSession(ctx));
    }

    public TaggedHolder(String url, HashMap queryParams) {
        this.kind = 19;
        this.second = url;
        this.third = queryParams;
        // first starts as an empty header map for fetchResponse, with second the base URL and
        // third the query map.
        this.first = new HashMap<>();
    }

    public TaggedHolder(ComponentRuntime app, InstallationsApi installations, FetchHandler fetchHandler, ConfigCache cache, Context context, ConfigMetadata metadata, ScheduledExecutorService executor) {
        this.kind = 7;
        // The same listener set goes into second and into the StreamClient, so flushPending checks
        // the set the client uses.
        LinkedHashSet listeners = new LinkedHashSet<>();
        this.second = listeners;
        this.third = new StreamClient(app, installations, fetchHandler, cache, context, listeners, metadata, executor);
        this.first = executor;
    }

    public TaggedHolder(Runnable task) {
        this.kind = 9;
        // third is a copy-on-write list, so it can be iterated while other threads add to it.
        this.third = new CopyOnWriteArrayList<>();
        this.first = new HashMap<>();
        this.second = task;
    }

    public TaggedHolder(ImageLoaderFactory factory, ByteBufferPool pool, androidx.emoji2.text.d_2 checker, Set codePointSets) {
        this.kind = 18;
        this.second = pool;
        this.third = factory;
        this.first = checker;
        // Each code-point set is segmented with replaceAll true and a limit of one match. This
        // runs in the constructor after first and third are assigned, because segmentText reads
        // third and needsCompatCheck reads first.
        if (!codePointSets.isEmpty()) {
            for (int[] codePoints : (Set<int[]>) codePointSets) {
                String text = new String(codePoints, 0, codePoints.length);
                SpanCollector collector = new SpanCollector(3, text, false);
                segmentText(text, 0, text.length(), 1, true, collector);
            }
        }
    }

    public TaggedHolder(TrackedInputStream stream, ArrayList parsers, ByteArrayStore arrayPool) {
        this.kind = 16;
        // Both arguments are checked for null before being stored; the stream is wrapped with the
        // array pool into second, which decodeBitmap and parseImageType reset for kind 16.
        Checks.notNull(arrayPool, "Argument must not be null");
        this.third = arrayPool;
        Checks.notNull(parsers, "Argument must not be null");
        this.first = parsers;
        this.second = new com.bumptech.glide.load.data.h_2(stream, arrayPool);
    }

    public TaggedHolder(ParcelFileDescriptor descriptor, ArrayList parsers, ByteArrayStore arrayPool) {
        this.kind = 17;
        // The file descriptor is wrapped into first, the slot read by the default branches of
        // decodeBitmap and parseImageType.
        Checks.notNull(arrayPool, "Argument must not be null");
        this.second = arrayPool;
        Checks.notNull(parsers, "Argument must not be null");
        this.third = parsers;
        this.first = new com.bumptech.glide.load.data.h_2(descriptor);
    }

    public TaggedHolder(com.bumptech.glide.load.engine.b_2 firstValue, com.bumptech.glide.request.a_2 thirdValue,
            com.bumptech.glide.load.engine.d_2 secondValue) {
        this.kind = 12;
        this.first = firstValue;
        this.third = thirdValue;
        this.second = secondValue;
    }

    public TaggedHolder(CallImpl call, CallListener listener) {
        // first is the call whose executor and options the listener methods use, and second is the
        // listener.
        this.kind = 20;
        this.first = call;
        this.second = listener;
    }
}
