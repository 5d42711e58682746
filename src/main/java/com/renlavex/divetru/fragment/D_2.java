package com.renlavex.divetru.fragment;

import android.content.res.Resources;

/**
 * Each override delegates to the superclass and casts the result back to D_2. That keeps the
 * subtype through chained calls; F_2.t depends on this.
 */
public final class D_2 extends g1.e_2 {
    @Override
    public final g1.a_2 C() {
        return (D_2) super.C();
    }

    public final D_2 applyOptions(g1.e_2 requestOptionsToApply) {
        return (D_2) super.a(requestOptionsToApply);
    }

    @Override
    public final g1.a_2 a(g1.a_2 other) {
        return (D_2) super.a(other);
    }

    @Override
    public final g1.a_2 b() {
        return (D_2) super.b();
    }

    @Override
    public final Object clone() {
        // clone uses the same copy path as d_4, so both return a D_2.
        return (D_2) super.d_4();
    }

    @Override
    public final g1.a_2 d_4() {
        return (D_2) super.d_4();
    }

    @Override
    public final g1.a_2 e(Class cls) {
        return (D_2) super.e(cls);
    }

    @Override
    public final g1.a_2 f(R0.j_2 decodeFormat) {
        return (D_2) super.f(decodeFormat);
    }

    @Override
    public final g1.a_2 g(Y0.o_2 downsampleStrategy) {
        // Stores the strategy as the Y0.o_2.g option through u, rather than calling super.g.
        return (D_2) u(Y0.o_2.g, downsampleStrategy);
    }

    @Override
    public final g1.a_2 h() {
        return (D_2) super.h();
    }

    @Override
    public final g1.a_2 k() {
        // Only sets the flag and returns this, without delegating to the superclass.
        this.B = true;
        return this;
    }

    @Override
    public final g1.a_2 l() {
        return (D_2) super.l();
    }

    @Override
    public final g1.a_2 m() {
        return (D_2) super.m();
    }

    @Override
    public final g1.a_2 n() {
        return (D_2) super.n();
    }

    @Override
    public final g1.a_2 p(int width, int height) {
        return (D_2) super.p(width, height);
    }

    @Override
    public final g1.a_2 q(int i) {
        return (D_2) super.q(i);
    }

    @Override
    public final g1.a_2 r() {
        return (D_2) super.r();
    }

    @Override
    public final g1.a_2 u(P0.f_2 option, Object value) {
        return (D_2) super.u(option, value);
    }

    @Override
    public final g1.a_2 v(P0.d_2 key) {
        return (D_2) super.v(key);
    }

    @Override
    public final g1.a_2 w() {
        return (D_2) super.w();
    }

    @Override
    public final g1.a_2 x(Resources.Theme theme) {
        return (D_2) super.x(theme);
    }

    @Override
    public final g1.a_2 z(Y0.i_2 transformation) {
        // Passes true as the second argument to y.
        return (D_2) y(transformation, true);
    }
}
