package com.renlavex.divetru.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.IOException;

/**
 * Glide decoder that turns a video URI into its first frame, so the library grid shows a thumbnail
 * for every imported video. URIs that aren't videos are left to Glide's own decoders.
 */
public final class VideoFrameDecoder implements ResourceDecoder<Uri, Bitmap> {
    private final Context context;
    private final BitmapPool bitmapPool;

    public VideoFrameDecoder(Context context, BitmapPool bitmapPool) {
        this.context = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(Uri source, Options options) {
        String type = context.getContentResolver().getType(source);
        if (type != null) {
            return type.startsWith("video/");
        }
        String path = source.getPath();
        return path != null && path.toLowerCase(java.util.Locale.ROOT).matches(".*\\.(mp4|m4v|mov|3gp|mkv|webm)$");
    }

    @Override
    public Resource<Bitmap> decode(Uri source, int width, int height, Options options) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, source);
            Bitmap frame = retriever.getFrameAtTime();
            // A null resource tells Glide this decoder couldn't read the source.
            return frame == null ? null : BitmapResource.obtain(frame, bitmapPool);
        } catch (RuntimeException e) {
            throw new IOException("Can't read a frame of " + source, e);
        } finally {
            retriever.release();
        }
    }
}
