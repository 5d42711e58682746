// Stand-in for FFmpegKit's FFmpegSession: one ffmpeg command, run by Debian's /usr/bin/ffmpeg through
// ProcessBuilder (FFmpegKitConfig.b), with its exit code, its log output and its progress statistics.
package ffmpeg;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExecutionSession {
    public final long sessionId = FFmpegKitConfig.a.incrementAndGet();
    public final String[] arguments;
    public final Object completeCallback;
    public final Object statisticsCallback;
    public ReturnCode returnCode;
    private final StringBuffer output = new StringBuffer();
    private Process process;
    private boolean cancelled;

    /**
     * The log redirection strategy is ignored here; FFmpegKit uses it to decide whether session
     * logs also go to Logcat.
     */
    public ExecutionSession(String[] arguments, Object completeCallback, Object statisticsCallback, Object logRedirectionStrategy) {
        this.arguments = arguments;
        this.completeCallback = completeCallback;
        this.statisticsCallback = statisticsCallback;
    }

    /** Runs the command to its end on the calling thread. */
    public void execute() {
        // Runs a separate ffmpeg process instead of FFmpegKit's native library, adding flags so
        // progress lines arrive on stdout while stderr becomes the session output.
        List<String> command = new ArrayList<>();
        command.add(FFmpegKitConfig.FFMPEG);
        command.addAll(Arrays.asList("-hide_banner", "-nostdin", "-progress", "pipe:1", "-nostats"));
        command.addAll(Arrays.asList(arguments));
        int exitCode;
        try {
            Process started;
            synchronized (this) {
                if (cancelled) {
                    returnCode = new ReturnCode(255);
                    return;
                }
                started = new ProcessBuilder(command).start();
                process = started;
            }
            Thread logReader = new Thread(() -> copyLines(started, output));
            logReader.start();
            try (BufferedReader progress = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
                String line;
                while ((line = progress.readLine()) != null) {
                    // out_time_us is the output position in microseconds.
                    if (line.startsWith("out_time_us=") && statisticsCallback instanceof StatisticsCallback) {
                        try {
                            long micros = Long.parseLong(line.substring(12).trim());
                            ((StatisticsCallback) statisticsCallback).apply(new Statistics(micros / 1000.0));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
            exitCode = started.waitFor();
            logReader.join();
        } catch (IOException e) {
            // A process that cannot start ends with code 1 and the error text in the output.
            output.append(e).append('\n');
            exitCode = 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            exitCode = 255;
        }
        synchronized (this) {
            returnCode = new ReturnCode(cancelled ? 255 : exitCode);
        }
    }

    private static void copyLines(Process process, StringBuffer into) {
        try (BufferedReader log = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
            String line;
            while ((line = log.readLine()) != null) {
                into.append(line).append('\n');
            }
        } catch (IOException ignored) {
        }
    }

    /** Stops the running command; the session then ends with return code 255. */
    public synchronized void cancel() {
        cancelled = true;
        if (process != null) {
            process.destroy();
        }
    }

    public String getOutput() {
        return output.toString();
    }
}
