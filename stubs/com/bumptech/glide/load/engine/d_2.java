// Stand-in for a Glide engine job object as the merged factory code names it (minified d_2): built
// from four executors, two engine parts and the options.
package com.bumptech.glide.load.engine;

public final class d_2 {
    public d_2(U0.d_2 first, U0.d_2 second, U0.d_2 third, U0.d_2 fourth, b_2 firstPart, b_2 secondPart, f.K_2 options) {
    }
}
