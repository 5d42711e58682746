/*
 * Copies one file's bytes over another through a static helper, streaming in 64 KiB chunks.
 */
package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Copies src over dst. */
    public static void copy(File src, File dst) throws IOException {
        // Opening dst truncates it, and try-with-resources closes both streams even when a read or
        // write throws.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
