// Stand-in for Glide's ResourceTranscoder.
package transcode;

import engine.ResourceRef;

import load.DecodeOptions;

public interface Transcoder {
    ResourceRef transformDrawable(ResourceRef input, DecodeOptions options);
}
