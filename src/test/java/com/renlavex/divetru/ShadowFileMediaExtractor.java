/*
 * setDataSource resolves the URI to a host file and runs ffprobe once. It turns the JSON into one
 * MediaFormat and one sample list per stream, both at the same index, plus one cursor per track.
 * Every sample query goes through getSampleTrackIndex, which picks the selected track whose cursor
 * points at the earliest time. So getSampleTime, getSampleFlags and readSampleData all describe
 * the same sample until advance moves that track's cursor on. setDataSource has to run first,
 * since the cursors are only sized there.
 */
package com.renlavex.divetru;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the device's media extractor: Robolectric's MediaExtractor knows no tracks unless it is told them,
 * selects one track at a time and gives every sample the time 0, which a device never does. This one reads a file's
 * real tracks and samples with ffprobe, and hands on the samples of all selected tracks in time order, each with its
 * bytes, time and key-frame flag.
 */
@Implements(MediaExtractor.class)
public class ShadowFileMediaExtractor {
    private File file;
    private final List<MediaFormat> formats = new ArrayList<>();
    // Per track, its samples in decoding order as {time in µs, file position, size, flags}.
    private final List<List<long[]>> samples = new ArrayList<>();
    /**
     * Per track, the index of its next unread sample; advance only ever raises one entry, by one.
     */
    private int[] next;
    /**
     * Ascending order matters: with equal times, the strict comparison in getSampleTrackIndex
     * keeps the lowest selected index. Selecting a track twice changes nothing.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();

    @Implementation
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        file = StartApp.file(uri.toString());
        try {
            JSONObject probe = new JSONObject(StartApp.ffprobe("-show_entries", "stream=codec_type,codec_name,width,height,"
                    + "avg_frame_rate,sample_rate,channels,duration:packet=stream_index,pts_time,pos,size,flags", "-of", "json", file.getPath()));
            JSONArray streams = probe.getJSONArray("streams");
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                String type = stream.getString("codec_type");
                String codec = stream.optString("codec_name");
                // Any other codec keeps ffprobe's name under its stream type, so an "opus" audio
                // stream becomes "audio/opus".
                String mime = codec.equals("h264") ? "video/avc" : codec.equals("hevc") ? "video/hevc"
                        : codec.equals("aac") ? "audio/mp4a-latm" : type + "/" + codec;
                // Only video streams read width and height, and only audio streams read sample
                // rate and channels; any other stream type gets a format with just the fields set
                // below.
                MediaFormat format = type.equals("video") ? MediaFormat.createVideoFormat(mime, stream.getInt("width"), stream.getInt("height"))
                        : type.equals("audio") ? MediaFormat.createAudioFormat(mime, stream.getInt("sample_rate"), stream.getInt("channels"))
                        : new MediaFormat();
                format.setString(MediaFormat.KEY_MIME, mime);
                // avg_frame_rate is a fraction: "30000/1001" gives 29.97, stored as 30. A zero
                // numerator, as in the "0/0" default, sets no frame rate.
                String[] rate = stream.optString("avg_frame_rate", "0/0").split("/");
                if (!rate[0].equals("0")) {
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(Float.parseFloat(rate[0]) / Float.parseFloat(rate[1])));
                }
                // Seconds to µs, so a duration of 2.5 becomes 2500000. A stream without a duration
                // makes getDouble throw, which is reported as the IOException below.
                format.setLong(MediaFormat.KEY_DURATION, Math.round(stream.getDouble("duration") * 1e6));
                formats.add(format);
                samples.add(new ArrayList<>());
            }
            JSONArray packets = probe.getJSONArray("packets");
            for (int i = 0; i < packets.length(); i++) {
                JSONObject packet = packets.getJSONObject(i);
                // The packet's stream index picks the list made for that stream above; a flags
                // string starting with K marks a key frame.
                samples.get(packet.getInt("stream_index")).add(new long[]{Math.round(packet.getDouble("pts_time") * 1e6),
                        packet.getLong("pos"), packet.getLong("size"), packet.getString("flags").startsWith("K") ? MediaExtractor.SAMPLE_FLAG_SYNC : 0});
            }
        } catch (JSONException e) {
            throw new IOException("Can't read the tracks of " + uri, e);
        }
        // A device reports the largest sample of each track, so that a decoder's buffers can take any of them.
        for (int i = 0; i < formats.size(); i++) {
            long largest = 0;
            for (long[] sample : samples.get(i)) {
                largest = Math.max(largest, sample[2]);
            }
            formats.get(i).setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, (int) largest);
        }
        next = new int[formats.size()];
    }

    @Implementation
    protected int getTrackCount() {
        return formats.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return formats.get(index);
    }

    @Implementation
    protected void selectTrack(int index) {
        selected.add(index);
    }

    @Implementation
    protected void unselectTrack(int index) {
        // Unselecting keeps the track's cursor where it was, so selecting it again resumes there,
        // not at the start.
        selected.remove(index);
    }

    // The selected track whose next sample comes first, or -1 when they have none left.
    @Implementation
    protected int getSampleTrackIndex() {
        // Example: video next at 0 µs and audio next at 21333 µs gives the video track; once
        // video's next is 33367 µs, the audio one. Tracks whose cursor is past their last sample
        // are skipped.
        int track = -1;
        for (int index : selected) {
            if (next[index] < samples.get(index).size() && (track < 0 || sample(index)[0] < sample(track)[0])) {
                track = index;
            }
        }
        return track;
    }

    private long[] sample(int track) {
        return samples.get(track).get(next[track]);
    }

    @Implementation
    protected long getSampleTime() {
        int track = getSampleTrackIndex();
        return track < 0 ? -1 : sample(track)[0];
    }

    @Implementation
    protected int getSampleFlags() {
        int track = getSampleTrackIndex();
        return track < 0 ? -1 : (int) sample(track)[3];
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        int track = getSampleTrackIndex();
        if (track < 0) {
            return -1;
        }
        // Size and file position come straight from the packet, so the bytes are the sample as
        // stored in the container.
        byte[] bytes = new byte[(int) sample(track)[2]];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(sample(track)[1]);
            in.readFully(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // clear drops any old limit and the sample goes in at offset. The buffer then holds
        // exactly the sample: position at offset, limit at offset plus its size. The caller's
        // buffer needs that much room, which KEY_MAX_INPUT_SIZE lets it size.
        buffer.clear();
        buffer.position(offset);
        buffer.put(bytes);
        buffer.limit(offset + bytes.length).position(offset);
        return bytes.length;
    }

    @Implementation
    protected boolean advance() {
        int track = getSampleTrackIndex();
        if (track < 0) {
            return false;
        }
        next[track]++;
        // The result says whether any selected track still has a sample, not only the one just
        // advanced.
        return getSampleTrackIndex() >= 0;
    }
}
