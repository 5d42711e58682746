// Stand-in for Glide's InputStreamRewinder / ParcelFileDescriptorRewinder (minified h_2): p = the
// stream, e() = the rewound file descriptor.
package com.bumptech.glide.load.data;

import android.os.ParcelFileDescriptor;

import bytes.TrackedInputStream;

import pool.ByteArrayStore;

public final class h_2 {
    public Object p;
    private ParcelFileDescriptor descriptor;

    public h_2(TrackedInputStream stream, ByteArrayStore pool) {
        this.p = new com.bumptech.glide.load.resource.bitmap.a_2(stream, pool);
    }

    public h_2(ParcelFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public ParcelFileDescriptor e() {
        return descriptor;
    }
}
