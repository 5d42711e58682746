// Stand-in for Glide's ImageHeaderParser.ImageType enum (merged under its binary name).
package com.bumptech.glide.load;

public enum ImageHeaderParser$ImageType {
    GIF,
    JPEG,
    PNG,
    WEBP,
    UNKNOWN
}
