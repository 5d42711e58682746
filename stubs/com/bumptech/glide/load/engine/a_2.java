// Stand-in for a Glide engine job object as the merged factory code names it (minified a_2).
package com.bumptech.glide.load.engine;

public final class a_2 {
    public a_2(D1.i_2 first, f.K_2 second) {
    }
}
