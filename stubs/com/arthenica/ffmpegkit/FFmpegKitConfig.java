// Stand-in for FFmpegKit's FFmpegKitConfig (FFmpegKit is retired and not served): sessions are handed
// to Debian's ffmpeg/ffprobe programs, and content or file URIs become paths those programs can read.
package com.arthenica.ffmpegkit;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import ffmpeg.ExecutionSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class FFmpegKitConfig {
    public static final String FFMPEG = "/usr/bin/ffmpeg";
    public static final String FFPROBE = "/usr/bin/ffprobe";

    /** Session id counter. */
    public static final AtomicInteger a = new AtomicInteger(1);
    /** Executor of asynchronous sessions. */
    public static final ExecutorService g = Executors.newFixedThreadPool(2);
    /** Default log redirection strategy. */
    public static final Object j = "PRINT_LOGS_WHEN_NO_CALLBACKS_DEFINED";

    private FFmpegKitConfig() {
    }

    /** ffmpegExecute: runs the session synchronously. */
    public static void b(ExecutionSession session) {
        session.execute();
    }

    /**
     * getSafParameterForRead: a path ffmpeg can open for the uri. A file uri is used as it is; any
     * other uri (or a path with spaces, which the command line would split) is copied into the
     * cache directory once.
     */
    public static String c(Context context, Uri uri) {
        String path = uri.getPath();
        if ("file".equals(uri.getScheme()) && path != null && !path.contains(" ")) {
            return path;
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        if (extension == null) {
            String last = uri.getLastPathSegment();
            int dot = last == null ? -1 : last.lastIndexOf('.');
            extension = dot >= 0 ? last.substring(dot + 1) : "mp4";
        }
        File copy = new File(context.getCacheDir(), "ffmpegkit_" + Integer.toHexString(uri.toString().hashCode()) + "." + extension);
        if (!copy.exists()) {
            File partial = new File(copy.getPath() + ".part");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[65536];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException | RuntimeException e) {
                partial.delete();
                return copy.getAbsolutePath();
            }
            partial.renameTo(copy);
        }
        return copy.getAbsolutePath();
    }

    /** parseArguments: splits a command line, keeping quoted parts together. */
    public static String[] e(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean singleQuote = false;
        boolean doubleQuote = false;
        for (int i = 0; i < command.length(); i++) {
            char previous = i > 0 ? command.charAt(i - 1) : 0;
            char c = command.charAt(i);
            if (c == ' ') {
                if (singleQuote || doubleQuote) {
                    current.append(c);
                } else if (current.length() > 0) {
                    arguments.add(current.toString());
                    current = new StringBuilder();
                }
            } else if (c == '\'' && previous != '\\') {
                if (singleQuote) {
                    singleQuote = false;
                } else if (doubleQuote) {
                    current.append(c);
                } else {
                    singleQuote = true;
                }
            } else if (c == '"' && previous != '\\') {
                if (doubleQuote) {
                    doubleQuote = false;
                } else if (singleQuote) {
                    current.append(c);
                } else {
                    doubleQuote = true;
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            arguments.add(current.toString());
        }
        return arguments.toArray(new String[0]);
    }
}
