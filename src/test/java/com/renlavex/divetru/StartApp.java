package com.renlavex.divetru;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (surefire skips it): README's start command runs main(), which runs MainActivity under
 * Robolectric as Android's launcher does, with the intent that the "start" property names:
 * empty (launcher), "divetru://pre_launch/N" (VIEW), or "send FILE..." (SEND, SEND_MULTIPLE for several files).
 * The app's data folder is kept in target/device between starts, so a second start is not a fresh install.
 * It prints the visible view tree and writes a screenshot of the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowPlaybackMediaPlayer.class, ShadowSurfaceMediaCodec.class,
        ShadowFileMediaExtractor.class, ShadowFileMediaMetadataRetriever.class, ShadowDupMediaMuxer.class})
public class StartApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        File device = new File("target/device");
        File data = app.getDataDir();
        copyTree(device, data);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::mediaInfo);
        ShadowSurfaceMediaCodec.addCodecs();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent(System.getProperty("start", "").trim())).setup();
        // Thumbnails load on background threads: give them a moment and deliver their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = controller.get().getWindow().getDecorView();
        drawGl(root);
        printTree(root, "");
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        copyTree(data, device);
    }

    /**
     * Host stand-in for the device's media decoder: Robolectric's MediaPlayer knows a source's duration only when told.
     * A source gets its real duration from ffprobe; one that ffprobe can't read a plain 10 s.
     */
    public static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        int duration = 10000;
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String out = ffprobe("-show_entries", "format=duration", "-of", "default=noprint_wrappers=1:nokey=1",
                    file((String) field.get(source)).getPath());
            duration = (int) Math.round(Double.parseDouble(out.trim()) * 1000);
        } catch (ReflectiveOperationException | IOException | NumberFormatException e) {
            System.err.println("No duration for " + source + ": " + e);
        }
        return new ShadowMediaPlayer.MediaInfo(duration, 0);
    }

    /**
     * The host file that a media source names: a file path or URI names its file; a content URI, or an asset (which
     * Robolectric names by its offset and length), a copy of what it holds.
     */
    static File file(String source) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        InputStream in = null;
        if (source.startsWith("content:")) {
            in = app.getContentResolver().openInputStream(Uri.parse(source));
        } else if (source.startsWith("AssetFileDescriptor")) {
            for (String name : app.getAssets().list("")) {
                try (AssetFileDescriptor fd = app.getAssets().openFd(name)) {
                    if (in == null && source.equals("AssetFileDescriptor" + fd.getStartOffset() + fd.getLength())) {
                        in = app.getAssets().open(name);
                    }
                } catch (IOException e) {
                    // A folder has no descriptor.
                }
            }
        }
        if (in == null) {
            return new File(source.startsWith("file:") ? Uri.parse(source).getPath() : source);
        }
        File copy = File.createTempFile("media", null);
        copy.deleteOnExit();
        try (InputStream from = in) {
            Files.copy(from, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return copy;
    }

    /** What ffprobe prints for these arguments; its errors go to the console. */
    static String ffprobe(String... args) throws IOException {
        ArrayList<String> command = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        command.addAll(Arrays.asList(args));
        Process probe = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String out = new String(probe.getInputStream().readAllBytes());
        try {
            if (probe.waitFor() != 0) {
                throw new IOException("ffprobe can't read " + args[args.length - 1]);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return out;
    }

    private static Intent intent(String start) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (start.startsWith("divetru://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(start));
        } else if (start.startsWith("send ")) {
            ArrayList<Uri> uris = new ArrayList<>();
            String type = null;
            for (String name : start.substring(5).trim().split("\\s+")) {
                File file = new File(name).getAbsoluteFile();
                uris.add(Uri.fromFile(file));
                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                type = type == null ? mime : type.equals(mime) ? type : "*/*";
            }
            intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE).setType(type);
            if (uris.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
        }
        return intent;
    }

    /**
     * GLSurfaceView's thread gets no surface under Robolectric: the calls it would make on its renderer are made
     * here, on Robolectric's GLES shadows (nothing is drawn).
     */
    private static void drawGl(View view) {
        if (view instanceof GLSurfaceView) {
            try {
                Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
                field.setAccessible(true);
                GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(view);
                if (renderer != null) {
                    renderer.onSurfaceCreated(null, null);
                    renderer.onSurfaceChanged(null, Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
                    renderer.onDrawFrame(null);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawGl(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void printTree(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + Integer.toHexString(view.getId());
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void copyTree(File from, File to) throws IOException {
        File[] children = from.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                target.mkdirs();
                copyTree(child, target);
            } else {
                to.mkdirs();
                Files.copy(child.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
