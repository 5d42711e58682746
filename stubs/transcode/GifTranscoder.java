// Stand-in for Glide's GifDrawableBytesTranscoder.
package transcode;

import engine.ResourceRef;

import load.DecodeOptions;

public class GifTranscoder implements Transcoder {
    @Override
    public ResourceRef transformDrawable(ResourceRef input, DecodeOptions options) {
        // Null here; Glide returns the GIF's bytes.
        return null;
    }
}
