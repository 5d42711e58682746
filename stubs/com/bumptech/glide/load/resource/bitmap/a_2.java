// Stand-in for Glide's RecyclableBufferedInputStream (minified a_2): b() = release.
package com.bumptech.glide.load.resource.bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import pool.ByteArrayStore;

public final class a_2 extends BufferedInputStream {
    public a_2(InputStream stream, ByteArrayStore pool) {
        super(stream);
        mark(Integer.MAX_VALUE);
    }

    @Override
    public synchronized void reset() {
        try {
            super.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Does nothing, where Glide's release returns the buffer to the pool.
     */
    public void b() {
    }
}
