// Stand-in for a Glide engine part as the merged factory code names it (minified b_2).
package com.bumptech.glide.load.engine;

public final class b_2 {
}
