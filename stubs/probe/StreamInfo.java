// Stand-in for FFmpegKit's StreamInformation: one entry of ffprobe's "streams" array.
package probe;

import org.json.JSONObject;

public final class StreamInfo {
    public final JSONObject properties;

    public StreamInfo(JSONObject properties) {
        this.properties = properties;
    }

    /** "video", "audio", ... (ffprobe's codec_type). */
    public String getType() {
        return properties.optString("codec_type", "");
    }
}
