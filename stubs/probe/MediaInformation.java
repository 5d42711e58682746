// Stand-in for FFmpegKit's MediaInformation: ffprobe's JSON answer and its streams.
package probe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses its own streams list from the JSON, unlike FFmpegKit, whose parser hands the streams in.
 */
public final class MediaInformation {
    public final JSONObject json;
    public final ArrayList<StreamInfo> streams = new ArrayList<>();

    public MediaInformation(JSONObject json) {
        this.json = json;
        JSONArray list = json.optJSONArray("streams");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                streams.add(new StreamInfo(list.optJSONObject(i)));
            }
        }
    }
}
