// Stand-in for a Glide request part as the merged engine load status names it (minified a_2).
package com.bumptech.glide.request;

public final class a_2 {
}
