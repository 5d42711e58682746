package com.renlavex.divetru.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Every builder it creates is an E_2, and every options object it stores is a D_2.
 */
public final class F_2 extends com.bumptech.glide.i_2 {
    @Override
    public final com.bumptech.glide.g l(Class cls) {
        // All typed loads, including Drawable ones through n, end here and yield E_2.
        return new E_2(this.o, this, cls, this.p);
    }

    @Override
    public final com.bumptech.glide.g m() {
        return (E_2) super.m();
    }

    @Override
    public final com.bumptech.glide.g n() {
        return (E_2) l(Drawable.class);
    }

    @Override
    public final com.bumptech.glide.g q(Uri uri) {
        return (E_2) super.q(uri);
    }

    @Override
    public final void t(g1.e_2 options) {
        // Options of another type are wrapped in a fresh D_2, so the stored options always keep
        // the D_2 overrides.
        if (options instanceof D_2) {
            super.t(options);
        } else {
            super.t(new D_2().applyOptions(options));
        }
    }

    public F_2(com.bumptech.glide.b_2 glide, com.bumptech.glide.manager.h_2 lifecycle,
            com.bumptech.glide.manager.n_2 tracker, Context context) {
        super(glide, lifecycle, tracker, context);
    }
}
