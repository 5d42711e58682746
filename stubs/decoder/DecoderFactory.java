// Stand-in for a library decoder merged into ImportRunnable (kind 1). Nothing in the app builds one.
package decoder;

import result.DecodeResult;

public class DecoderFactory {
    public DecodeResult decode(int index, byte[] data) {
        return new DecodeResult();
    }
}
