// Stand-in for Glide's BitmapBytesTranscoder.
package convert;

import engine.ResourceRef;

import load.DecodeOptions;

import transcode.Transcoder;

public class BitmapTranscoder implements Transcoder {
    @Override
    public ResourceRef transformDrawable(ResourceRef input, DecodeOptions options) {
        // Always null here; Glide's transcoder returns the bitmap's compressed bytes.
        return null;
    }
}
