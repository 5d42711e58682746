package com.renlavex.divetru.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

/**
 * Glide request builder subtype. Every override casts back to E_2 so that chained builder calls
 * keep this type.
 */
public final class E_2 extends com.bumptech.glide.g {
    @Override
    public final g1.a_2 C() {
        return (E_2) super.C();
    }

    @Override
    public final com.bumptech.glide.g D(ImageLoadErrorHandler handler) {
        return (E_2) super.D(handler);
    }

    @Override
    public final com.bumptech.glide.g E_3(g1.a_2 currentRequest) {
        return (E_2) super.E_3(currentRequest);
    }

    @Override
    public final com.bumptech.glide.g G_4() {
        return (E_2) super.G_4();
    }

    @Override
    public final com.bumptech.glide.g J(ImageLoadErrorHandler handler) {
        return (E_2) super.J(handler);
    }

    @Override
    public final com.bumptech.glide.g K(O0.d_2 model) {
        // Routes through M instead of super.K.
        return (E_2) M(model);
    }

    @Override
    public final com.bumptech.glide.g L(Uri uri) {
        return (E_2) super.L(uri);
    }

    @Override
    public final g1.a_2 a(g1.a_2 other) {
        // a delegates to E_3, not super.a, so both paths merge options the same way.
        return (E_2) super.E_3(other);
    }

    @Override
    public final g1.a_2 c() {
        return (E_2) super.c();
    }

    @Override
    public final Object clone() {
        // clone and d_4 both copy through G_4.
        return (E_2) super.G_4();
    }

    @Override
    public final g1.a_2 d_4() {
        return (E_2) super.G_4();
    }

    @Override
    public final g1.a_2 e(Class cls) {
        return (E_2) super.e(cls);
    }

    @Override
    public final g1.a_2 f(R0.j_2 decodeFormat) {
        return (E_2) super.f(decodeFormat);
    }

    @Override
    public final g1.a_2 g(Y0.o_2 downsampleStrategy) {
        // Stores the strategy as the Y0.o_2.g option through u, rather than calling super.g.
        return (E_2) u(Y0.o_2.g, downsampleStrategy);
    }

    @Override
    public final g1.a_2 h() {
        return (E_2) super.h();
    }

    @Override
    public final g1.a_2 k() {
        // Only sets the flag and returns this, without delegating to the superclass.
        this.B = true;
        return this;
    }

    @Override
    public final g1.a_2 l() {
        return (E_2) super.l();
    }

    @Override
    public final g1.a_2 m() {
        return (E_2) super.m();
    }

    @Override
    public final g1.a_2 n() {
        return (E_2) super.n();
    }

    @Override
    public final g1.a_2 p(int width, int height) {
        return (E_2) super.p(width, height);
    }

    @Override
    public final g1.a_2 q(int i) {
        return (E_2) super.q(i);
    }

    @Override
    public final g1.a_2 r() {
        return (E_2) super.r();
    }

    @Override
    public final g1.a_2 u(P0.f_2 option, Object value) {
        return (E_2) super.u(option, value);
    }

    @Override
    public final g1.a_2 v(P0.d_2 key) {
        return (E_2) super.v(key);
    }

    @Override
    public final g1.a_2 w() {
        return (E_2) super.w();
    }

    @Override
    public final g1.a_2 x(Resources.Theme theme) {
        return (E_2) super.x(theme);
    }

    @Override
    public final g1.a_2 z(Y0.i_2 transformation) {
        return (E_2) y(transformation, true);
    }

    public E_2(com.bumptech.glide.b_2 glide, com.bumptech.glide.i_2 requests, Class cls, Context context) {
        super(glide, requests, cls, context);
    }
}
