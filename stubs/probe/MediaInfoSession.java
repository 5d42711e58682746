// Stand-in for FFmpegKit's MediaInformationSession: runs Debian's /usr/bin/ffprobe with JSON output
// on a path and keeps its exit code, its log and the parsed media information.
package probe;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocks while a separate ffprobe process runs, unlike FFmpegKit, which runs ffprobe through its
 * bundled native library inside the app process.
 */
public final class MediaInfoSession {
    public final String path;
    public ReturnCode returnCode;
    public MediaInformation mediaInfo;
    private String logs = "";

    public MediaInfoSession(String path) {
        this.path = path;
    }

    public void execute() {
        try {
            Process process = new ProcessBuilder(FFmpegKitConfig.FFPROBE, "-v", "error", "-hide_banner",
                    "-print_format", "json", "-show_format", "-show_streams", "-i", path).start();
            Thread logReader = new Thread(() -> logs = read(process.getErrorStream()));
            logReader.start();
            String json = read(process.getInputStream());
            int exitCode = process.waitFor();
            logReader.join();
            returnCode = new ReturnCode(exitCode);
            mediaInfo = new MediaInformation(exitCode == 0 ? new JSONObject(json) : new JSONObject());
        } catch (IOException | JSONException e) {
            logs = logs + e;
            returnCode = new ReturnCode(1);
            mediaInfo = new MediaInformation(new JSONObject());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            returnCode = new ReturnCode(255);
            mediaInfo = new MediaInformation(new JSONObject());
        }
    }

    private static String read(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream stream = in) {
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ignored) {
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public String getAllLogs() {
        return logs;
    }
}
