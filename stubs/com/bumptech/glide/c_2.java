// Stand-in for AndroidX emoji2's EmojiCompat.MetadataRepoLoaderCallback as the merged
// AppInitializer names it (minified com.bumptech.glide.c_2).
package com.bumptech.glide;

public class c_2 {
}
