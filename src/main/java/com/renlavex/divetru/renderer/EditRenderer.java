package com.renlavex.divetru.renderer;

import app.dispatch.DispatchTask;
import app.feedback2.FeedbackHelpers;
import app.filter.Filter;
import app.libraries.TaggedHolder;
import loader.Analytics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.renderscript.Matrix3f;
import android.util.Log;

import com.renlavex.divetru.logic.Crop;
import com.renlavex.divetru.logic.Heal;
import com.renlavex.divetru.logic.Placement;
import com.renlavex.divetru.logic.Preset;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps GL resources and view state in public fields. The synchronized setters change them while
 * holding the renderer's monitor, and onDrawFrame holds the same monitor while it renders. A value
 * set through one of those setters therefore takes effect between frames, never partway through
 * renderFrame. Texture uploads and the surface copy at the start of onDrawFrame run before that
 * lock is taken.
 */
public final class EditRenderer implements GLSurfaceView.Renderer {

    /**
     * Helper functions shared by several shaders: sRGB transfer functions, lookup table gamma,
     * hue/HSL/HSV conversions, a 5x5 binomial blur and a bilinear two channel lookup.
     */
    private static final String SHADER_SUPPORT = "\n" +
            "const float fa=3.;\n" +
            "const float fb=(0.+.5)/fa;\n" +
            "const float fc=(1.+.5)/fa;\n" +
            "const float fd=(2.+.5)/fa;\n" +
            "\n" +
            "vec3 ab(vec3 g){\n" +
            "    g.s=g.x<=.04045?g.r/12.92:pow((g.s+.055)/1.055,2.4);\n" +
            "    g.y=g.g<=.04045?g.t/12.92:pow((g.y+.055)/1.055,2.4);\n" +
            "    g.b=g.p<=.04045?g.z/12.92:pow((g.b+.055)/1.055,2.4);\n" +
            "    return g;\n" +
            "}\n" +
            "\n" +
            "vec3 ac(vec3 g){\n" +
            "    g.s=g.x<=.0031308?12.92*g.r:1.055*pow(g.s,1./2.4)-.055;\n" +
            "    g.y=g.g<=.0031308?12.92*g.t:1.055*pow(g.y,1./2.4)-.055;\n" +
            "    g.b=g.p<=.0031308?12.92*g.z:1.055*pow(g.b,1./2.4)-.055;\n" +
            "    return g;\n" +
            "}\n" +
            "\n" +
            "float ab(float cp){\n" +
            "    return cp<=.04045?cp/12.92:pow((cp+.055)/1.055,2.4);\n" +
            "}\n" +
            "\n" +
            "float ac(float cp){\n" +
            "    return cp<=.0031308?12.92*cp:1.055*pow(cp,1./2.4)-.055;\n" +
            "}\n" +
            "\n" +
            "vec3 as(sampler2D at,vec3 g,float au){\n" +
            "    vec3 c=g*(au-1.)/au+.5/au;\n" +
            "    vec3 l;\n" +
            "    l.s=texture2D(at,vec2(c.x,fb)).r;\n" +
            "    l.t=texture2D(at,vec2(c.y,fb)).r;\n" +
            "    l.p=texture2D(at,vec2(c.z,fb)).r;\n" +
            "    return l;\n" +
            "}\n" +
            "\n" +
            "vec3 av(sampler2D at,vec3 g,float au){\n" +
            "    vec3 c=g*(au-1.)/au+.5/au;\n" +
            "    vec3 l;\n" +
            "    l.s=texture2D(at,vec2(c.x,fc)).r;\n" +
            "    l.t=texture2D(at,vec2(c.y,fc)).r;\n" +
            "    l.p=texture2D(at,vec2(c.z,fc)).r;\n" +
            "    return l;\n" +
            "}\n" +
            "\n" +
            "float dk(sampler2D at,float bl,float au){\n" +
            "    return texture2D(at,vec2(bl*(au-1.)/au+.5/au,fd)).s;\n" +
            "}\n" +
            "\n" +
            "vec3 aw(vec2 ax){\n" +
            "    return vec3(ax.x/ax.g,1.,(1.-ax.s-ax.y)/ax.g);\n" +
            "}\n" +
            "\n" +
            "vec3 dl(vec3 p){\n" +
            "    float fe=max(max(p.s,p.y),p.b);\n" +
            "    float ff=min(min(p.s,p.y),p.b);\n" +
            "    float fg=fe-ff;\n" +
            "\n" +
            "    float fh;\n" +
            "    if(fg==0.)\n" +
            "        fh=0.;\n" +
            "    else if(fe==p.s)\n" +
            "        fh=(p.y-p.b)/fg;\n" +
            "    else if(fe==p.t)\n" +
            "        fh=(p.z-p.r)/fg+2.;\n" +
            "    else if(fe==p.p)\n" +
            "        fh=(p.x-p.g)/fg+4.;\n" +
            "    fh=60.*mod(fh+6.,6.);\n" +
            "\n" +
            "    return vec3(fh,fe,ff);\n" +
            "}\n" +
            "\n" +
            "vec3 dm(vec3 dn){\n" +
            "    float fe=dn.t;\n" +
            "    float ff=dn.z;\n" +
            "\n" +
            "    float fi=(fe+ff)*.5;\n" +
            "    float fg=fe-ff;\n" +
            "    float fj;\n" +
            "    if(fi==0.||fi==1.)\n" +
            "        fj=0.;\n" +
            "    else\n" +
            "        fj=fg/(1.-abs(2.*fi-1.));\n" +
            "\n" +
            "    return vec3(dn.r,fj,fi);\n" +
            "}\n" +
            "\n" +
            "vec3 fk(vec3 r){\n" +
            "    float fg=(1.-abs(2.*r.p-1.))*r.y;\n" +
            "    float bu=fg*(1.-abs(mod(r.r-60.,2.)-1.));\n" +
            "    float fl=r.p-fg/2.;\n" +
            "\n" +
            "    return vec3(r.x,fg+fl,bu+fl);\n" +
            "}\n" +
            "\n" +
            "vec3 o(vec3 p){\n" +
            "    float fe=max(max(p.r,p.t),p.z);\n" +
            "    float ff=min(min(p.r,p.t),p.z);\n" +
            "\n" +
            "    float fi=(fe+ff)*.5;\n" +
            "    float fg=fe-ff;\n" +
            "    float fj;\n" +
            "    if(fi==0.||fi==1.)\n" +
            "        fj=0.;\n" +
            "    else\n" +
            "        fj=fg/(1.-abs(2.*fi-1.));\n" +
            "\n" +
            "    float fh;\n" +
            "    if(fg==0.)\n" +
            "        fh=0.;\n" +
            "    else if(fe==p.r)\n" +
            "        fh=(p.t-p.z)/fg;\n" +
            "    else if(fe==p.g)\n" +
            "        fh=(p.p-p.x)/fg+2.;\n" +
            "    else if(fe==p.b)\n" +
            "        fh=(p.s-p.y)/fg+4.;\n" +
            "    fh=60.*mod(fh+6.,6.);\n" +
            "\n" +
            "    return vec3(fh,fj,fi);\n" +
            "}\n" +
            "\n" +
            "vec3 q(vec3 r){\n" +
            "    float fg=(1.-abs(2.*r.b-1.))*r.t;\n" +
            "    float fh=r.x/60.;\n" +
            "    float bu=fg*(1.-abs(mod(fh,2.)-1.));\n" +
            "\n" +
            "    vec3 p=vec3(fg,0.,bu);\n" +
            "\n" +
            "    if(fh<=1.)\n" +
            "        p=p.rbg;\n" +
            "    else if(fh<=2.)\n" +
            "        p=p.pst;\n" +
            "    else if(fh<=3.)\n" +
            "        p=p.yxz;\n" +
            "    else if(fh<=4.)\n" +
            "        p=p.gbr;\n" +
            "    else if(fh<=5.)\n" +
            "        p=p.pts;\n" +
            "\n" +
            "\n" +
            "    p+=r.z-fg/2.;\n" +
            "\n" +
            "    return p;\n" +
            "}\n" +
            "\n" +
            "vec3 bg(vec3 p){\n" +
            "    float fe=max(max(p.r,p.t),p.z);\n" +
            "    float ff=min(min(p.r,p.t),p.z);\n" +
            "\n" +
            "    float bl=fe;\n" +
            "    float fg=fe-ff;\n" +
            "    float fj;\n" +
            "    if(bl==0.)\n" +
            "        fj=0.;\n" +
            "    else\n" +
            "        fj=fg/bl;\n" +
            "\n" +
            "    float fh;\n" +
            "    if(fg==0.)\n" +
            "        fh=0.;\n" +
            "    else if(fe==p.r)\n" +
            "        fh=(p.t-p.z)/fg;\n" +
            "    else if(fe==p.g)\n" +
            "        fh=(p.p-p.x)/fg+2.;\n" +
            "    else if(fe==p.b)\n" +
            "        fh=(p.s-p.y)/fg+4.;\n" +
            "    fh=60.*mod(fh+6.,6.);\n" +
            "\n" +
            "    return vec3(fh,fj,bl);\n" +
            "}\n" +
            "\n" +
            "vec3 bh(vec3 fm){\n" +
            "    float fg=fm.g*fm.p;\n" +
            "    float fh=fm.x/60.;\n" +
            "    float bu=fg*(1.-abs(mod(fh,2.)-1.));\n" +
            "\n" +
            "    vec3 p=vec3(fg,0.,bu);\n" +
            "\n" +
            "    if(fh<=1.)\n" +
            "        p=p.rbg;\n" +
            "    else if(fh<=2.)\n" +
            "        p=p.pst;\n" +
            "    else if(fh<=3.)\n" +
            "        p=p.yxz;\n" +
            "    else if(fh<=4.)\n" +
            "        p=p.gbr;\n" +
            "    else if(fh<=5.)\n" +
            "        p=p.pts;\n" +
            "\n" +
            "\n" +
            "    p+=fm.z-fg;\n" +
            "\n" +
            "    return p;\n" +
            "}\n" +
            "\n" +
            "const float fn=1.;\n" +
            "const float fo=4.;\n" +
            "const float fp=6.;\n" +
            "const float fq=16.;\n" +
            "const float fr=24.;\n" +
            "const float fs=36.;\n" +
            "\n" +
            "\n" +
            "vec4 dt(sampler2D du,vec2 c,vec2 dv){\n" +
            "    vec2 i=1./dv;\n" +
            "\n" +
            "    vec4 ft=texture2D(du,c+vec2(-2.,-2.)*i);\n" +
            "    vec4 fu=texture2D(du,c+vec2(-2.,-1.)*i);\n" +
            "    vec4 fv=texture2D(du,c+vec2(-2.,0.)*i);\n" +
            "    vec4 fw=texture2D(du,c+vec2(-2.,1.)*i);\n" +
            "    vec4 fx=texture2D(du,c+vec2(-2.,2.)*i);\n" +
            "\n" +
            "    vec4 fy=texture2D(du,c+vec2(-1.,-2.)*i);\n" +
            "    vec4 fz=texture2D(du,c+vec2(-1.,-1.)*i);\n" +
            "    vec4 ga=texture2D(du,c+vec2(-1.,0.)*i);\n" +
            "    vec4 gb=texture2D(du,c+vec2(-1.,1.)*i);\n" +
            "    vec4 gc=texture2D(du,c+vec2(-1.,2.)*i);\n" +
            "\n" +
            "    vec4 gd=texture2D(du,c+vec2(0.,-2.)*i);\n" +
            "    vec4 ge=texture2D(du,c+vec2(0.,-1.)*i);\n" +
            "    vec4 gf=texture2D(du,c+vec2(0.,0.)*i);\n" +
            "    vec4 gg=texture2D(du,c+vec2(0.,1.)*i);\n" +
            "    vec4 gh=texture2D(du,c+vec2(0.,2.)*i);\n" +
            "\n" +
            "    vec4 gi=texture2D(du,c+vec2(1.,-2.)*i);\n" +
            "    vec4 gj=texture2D(du,c+vec2(1.,-1.)*i);\n" +
            "    vec4 gk=texture2D(du,c+vec2(1.,0.)*i);\n" +
            "    vec4 gl=texture2D(du,c+vec2(1.,1.)*i);\n" +
            "    vec4 gm=texture2D(du,c+vec2(1.,2.)*i);\n" +
            "\n" +
            "    vec4 gn=texture2D(du,c+vec2(2.,-2.)*i);\n" +
            "    vec4 go=texture2D(du,c+vec2(2.,-1.)*i);\n" +
            "    vec4 gp=texture2D(du,c+vec2(2.,0.)*i);\n" +
            "    vec4 gq=texture2D(du,c+vec2(2.,1.)*i);\n" +
            "    vec4 gr=texture2D(du,c+vec2(2.,2.)*i);\n" +
            "\n" +
            "    return(fn*ft+fo*fu+fp*fv+fo*fw+fn*fx\n" +
            "    +fo*fy+fq*fz+fr*ga+fq*gb+fo*gc\n" +
            "    +fp*gd+fr*ge+fs*gf+fr*gg+fp*gh\n" +
            "    +fo*gi+fq*gj+fr*gk+fq*gl+fo*gm\n" +
            "    +fn*gn+fo*go+fp*gp+fo*gq+fn*gr)/256.;\n" +
            "}\n" +
            "\n" +
            "vec2 gs(sampler2D du,vec2 c,vec2 dv){\n" +
            "    vec2 gt=c*dv;\n" +
            "    vec2 gu=floor(gt+.5)-.5;\n" +
            "    vec2 gv=gt-gu;\n" +
            "    gu/=dv;\n" +
            "    vec3 gw=vec3(1./dv,0.);\n" +
            "    vec4 bf=vec4(gv,1.-gv);\n" +
            "\n" +
            "    vec2 gx=texture2D(du,gu).rg;\n" +
            "    vec2 gy=texture2D(du,gu+gw.sp).xy;\n" +
            "    vec2 gz=texture2D(du,gu+gw.bg).st;\n" +
            "    vec2 ha=texture2D(du,gu+gw.xy).rg;\n" +
            "\n" +
            "    return bf.p*bf.w*gx+bf.r*bf.q*gy+bf.z*bf.g*gz+bf.s*bf.y*ha;\n" +
            "}\n";

    /**
     * Every vertex shader except HISTOGRAM_GATHER transforms the quad corner df (in -1..1) by the
     * 3x3 matrix dg, using the third component as clip-space w, so dg may hold a projective
     * transform. Every one except EXTERNAL also sets the texture coordinate c = df*0.5 + 0.5, so
     * corner (-1,-1) samples uv (0,0) and corner (1,1) samples uv (1,1).
     */
    public enum ShaderName {
        /**
         * Copies texture a unchanged. Since runShader's default dg is the identity, it is a
         * straight full-target copy: pyramid level 0, the last Laplacian level, the plain
         * on-screen draw and the colour pass while paused all use it.
         */
        PLAIN("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_FragColor = texture2D(a, c);\n" +
                "}\n", null),
        /**
         * Reads a SurfaceTexture through samplerExternalOES, which needs the
         * GL_OES_EGL_image_external extension. The texture coordinate is first multiplied by the
         * 4x4 matrix ik, which onDrawFrame fills from inputTexture.transform, so the copy into
         * externalTarget follows the surface's own transform.
         */
        EXTERNAL("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "uniform mat4 ik;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = (ik * vec4(df * 0.5 + 0.5, 0.0, 1.0)).xy;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.rg, 0.0, di.p);\n" +
                "}\n", "#version 100\n" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform samplerExternalOES a;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_FragColor = texture2D(a, c);\n" +
                "}\n", null),
        /**
         * Draws a through dg like PLAIN and also transforms df by the crop matrix dh. Any fragment
         * whose crop-space position ca lies outside -1..1 on either axis is discarded. Only the
         * crop rectangle reaches the target, and the background cleared beforehand stays visible
         * around it. renderFrame fills dh from crop.applyTransform.
         */
        CROP("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "uniform mat3 dh;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "varying vec2 ca;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    ca = (dh * vec3(df, 1.0)).st;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.xy, 0.0, di.b);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "varying vec2 ca;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    if (abs(ca.s) > 1.0 || abs(ca.y) > 1.0) {\n" +
                "        discard;\n" +
                "    } else {\n" +
                "        gl_FragColor = texture2D(a, c);\n" +
                "    }\n" +
                "}\n", null),
        /**
         * Splits the picture along a diagonal: where c.x + c.y > 1, the half nearer uv (1,1), it
         * shows a; everywhere else it shows bi. renderFrame passes the processed image as a and
         * its unprocessed input as bi. At c = (0.7, 0.4) the sum is 1.1, so the processed texel is
         * used.
         */
        HALF_AND_HALF("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +
                "uniform sampler2D bi;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    if (c.x > 1.0  - c.g) {\n" +
                "        gl_FragColor = texture2D(a, c);\n" +
                "    } else {\n" +
                "        gl_FragColor = texture2D(bi, c);\n" +
                "    }\n" +
                "}\n", null),
        /**
         * Linearises sRGB with ab, goes through XYZ into ProPhoto RGB, encodes with table row one
         * (as), then multiplies by dj. Next it adjusts colour in the hue/max/min form that dl
         * returns. Vibrance hp.y only acts where the HSV saturation iq = (max-min)/max is
         * positive. Its effect is weighted by ir, which reaches 1 once max is 1/16. For positive
         * vibrance there is also a hue weight min(h/60, 7-4h/60), clamped to 0..1: it is 1 from 60
         * to 90 degrees and 0 from 105 degrees. Saturation then scales HSL saturation by 1 + hp.x
         * before row two (av) decodes back to sRGB.
         */
        WHITEBALANCE("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +  // 2D input texture
                "uniform sampler2D bi;\n" +  // 2D blurred input texture
                "uniform sampler2D v;\n" +  // 2D gamma table texture for back and forward gamma
                "uniform float ap;\n" + // Lookup table size

                "uniform mat3 dj;\n" +// RGB to RGB matrix

                "uniform vec2 hp;\n" + // x = saturation boost

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "vec3 ab(vec3 g);\n" +
                "vec3 ac(vec3 g);\n" +
                "vec3 as(sampler2D at, vec3 g, float au);\n" +
                "vec3 av(sampler2D at, vec3 g, float au);\n" +
                "\n" +
                       "vec3 dl(vec3 p);\n" +
                "vec3 dm(vec3 dn);\n" +
                "vec3 q(vec3 r);\n" +
                     "\n" +
                "// XYZ to ProPhoto RGB\n" +
                "const mat3 af = mat3(\n" +
                "\t1.34594,  -0.54460, 0.00000,\n" +
                "\t-.25561,  1.50817,  0.00000,\n" +
                "\t-.05111,  .02054,   1.21181\n" +
                ");\n" +
                "\n" +
                "// ProPhoto RGB to XYZ\n" +
                "const mat3 ag = mat3(\n" +
                "\t0.79767,  0.28804, 0.00000,\n" +
                "\t0.13519,  0.71187, 0.00000,\n" +
                "\t0.03135,  0.00009, 0.82521\n" +
                ");\n" +
                "\n" +
                "// XYZ to sRGB\n" +
                "const mat3 aj = mat3(\n" +
                "\t3.133856, -0.978768, 0.071945,\n" +
                "\t-1.616867, 1.916141, -0.228991,\n" +
                "\t-0.490615,0.033454, 1.405243\n" +
                ");\n" +
                "\n" +
                "// sRGB to XYZ\n" +
                "const mat3 ak = mat3(\n" +
                "\t0.436075, 0.222504, 0.013932,\n" +
                "\t0.385065, 0.716879, 0.097104,\n" +
                "\t0.143080, 0.060617, 0.714173\n" +
                ");\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 g = texture2D(a, c);\n" +
                "    \n" +
                "    vec3 p = ab(g.stp);\n" +
                "    p = ak * p; // XYZ\n" +
                "    p = af * p; // ProPhoto RGB\n" +
                "    p = clamp(p, 0.0, 1.0);\n" +
                "    // Back to gamma corrected ProPhotoRGB\n" +
                "    p = as(v, p, ap);\n" +
                "    \n" +
                "    p = dj * p;\n"+
                "    p = clamp(p, 0.0, 1.0);\n" +
                "    vec3 dn = dl(p);\n" +
                "    float iq;\n" +
                "    if (dn.y > 0.0) {\n" +
                "        iq = (dn.g - dn.p)/dn.y;\n" +
                "    } else {\n" +
                "        iq = 0.0;\n" +
                "    }\n" +
                "    if(iq > 0. && hp.g != 0.)  {\n" +
                "        float ir = min(16.*dn.t, 1.);\n" +
                "        ir *= (2. - ir);\n" +
                "        float is = (1. - iq)*iq;\n" +
                "\n" +

                "        float it;\n" +
                "        if(hp.y > 0.) {\n" +
                "            // Hue in 60 degree sectors\n" +
                "            float fh = dn.r/60.;\n" +
                "            float iu = min(fh, 7. - 4.*fh);\n" +
                "            iu = clamp(iu, 0., 1.)*is;\n" +
                "\n" +
                "            it = hp.t*(0.25 * (1. + iu*(hp.y - 1.)));\n" +

                "            iq /= 1. - 8.*(.41666665 - iu*.20238095)*it*(1.-dn.b)*ir*(1.-iq); \n" +

                "        } else {\n" +
                "            it = hp.t;\n" +
                "            iq *= ((-0.5*it*iq*(1. + iq) * ir) + (1. + it))*(1. + it*0.25);\n" +
                "        }\n" +
                "\n" +
                "        dn.y *= 1. + (2. - is)*is*ir * it * (1.-dn.g);\n" +
                "        dn.p = dn.y - iq*dn.g;\n" +
                "\n" +
                "    }\n" +
                "\n" +
                "    vec3 r = dm(dn);\n" +
                "    r.t = clamp(r.y*(1. + hp.r), 0., 1.);\n" +
                "    p = q(r);\n" +
                "\n" +
                "    p = clamp(p, 0.0, 1.0);\n" +
                "    \n" +
                "    p = av(v, p, ap);\n" +
                "\n" +
                "    p = ag * p;\n" +
                "\n" +
                "    p = aj * p;\n" +
                "    p = clamp(p, 0.0, 1.0);\n" +
                "    p = ac(p);\n" +
                "\n" +
                "\tg.stp = p;\n" +
                "\tgl_FragColor = g;\n" +

                "}\n", SHADER_SUPPORT),
        /**
         * Performs only the first half of the colour pass: sRGB becomes gamma-encoded ProPhoto RGB
         * through the first row of v, and alpha passes through. The lookup helpers put each value
         * on a texel centre of the ap-wide table, c = g*(ap-1)/ap + 0.5/ap. With ap = 1024, as
         * runShader sets it, 0 reads at 0.5/1024 and 1 reads at 1023.5/1024, so the ends never
         * blend with a neighbour or the edge. Rows are read at v = 0.5/3, 1.5/3 and 2.5/3, the
         * centres of a three-row table.
         */
        COLORSPACE("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "uniform sampler2D v;\n" +  // 2D gamma table texture for back and forward gamma
                "uniform float ap;\n" + // Lookup table size

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "vec3 ab(vec3 g);\n" +
                "vec3 ac(vec3 g);\n" +
                "vec3 as(sampler2D at, vec3 g, float au);\n" +
                "vec3 av(sampler2D at, vec3 g, float au);\n" +
                "\n" +
                "// XYZ to ProPhoto RGB\n" +
                "const mat3 af = mat3(\n" +
                "\t1.34594,  -0.54460, 0.00000,\n" +
                "\t-.25561,  1.50817,  0.00000,\n" +
                "\t-.05111,  .02054,   1.21181\n" +
                ");\n" +
                "\n" +
                "// ProPhoto RGB to XYZ\n" +
                "const mat3 ag = mat3(\n" +
                "\t0.79767,  0.28804, 0.00000,\n" +
                "\t0.13519,  0.71187, 0.00000,\n" +
                "\t0.03135,  0.00009, 0.82521\n" +
                ");\n" +
                "\n" +
                "// XYZ to sRGB\n" +
                "const mat3 aj = mat3(\n" +
                "\t3.133856, -0.978768, 0.071945,\n" +
                "\t-1.616867, 1.916141, -0.228991,\n" +
                "\t-0.490615,0.033454, 1.405243\n" +
                ");\n" +
                "\n" +
                "// sRGB to XYZ\n" +
                "const mat3 ak = mat3(\n" +
                "\t0.436075, 0.222504, 0.013932,\n" +
                "\t0.385065, 0.716879, 0.097104,\n" +
                "\t0.143080, 0.060617, 0.714173\n" +
                ");\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 g = texture2D(a, c);\n" +
                "    \n" +
                "    vec3 p = ab(g.rgb);\n" +
                "    p = ak * p; // XYZ\n" +
                "    p = af * p; // ProPhoto RGB\n" +
                "    p = clamp(p, 0.0, 1.0);\n" +
                "    // Back to gamma corrected ProPhotoRGB\n" +
                "    p = as(v, p, ap);\n" +
                "\tg.stp = p;\n" +
                "\tgl_FragColor = g;\n" +
                "}\n", SHADER_SUPPORT),
        /**
         * Starts a min/max/average reduction. Each pixel is converted as in COLORSPACE, then its
         * grey value dot(p, (0.30, 0.59, 0.11)) is written into red, green and blue with alpha 1.
         * A converted colour of (1, 0.5, 0) gives 0.30 + 0.295 = 0.595.
         */
        STATS_SETUP("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "uniform sampler2D v;\n" +  // 2D gamma table texture for back and forward gamma
                "uniform float ap;\n" + // Lookup table size

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "vec3 ab(vec3 g);\n" +
                "vec3 ac(vec3 g);\n" +
                "vec3 as(sampler2D at, vec3 g, float au);\n" +
                "vec3 av(sampler2D at, vec3 g, float au);\n" +
                "\n" +
                "// XYZ to ProPhoto RGB\n" +
                "const mat3 af = mat3(\n" +
                "\t1.34594,  -0.54460, 0.00000,\n" +
                "\t-.25561,  1.50817,  0.00000,\n" +
                "\t-.05111,  .02054,   1.21181\n" +
                ");\n" +
                "\n" +
                "// ProPhoto RGB to XYZ\n" +
                "const mat3 ag = mat3(\n" +
                "\t0.79767,  0.28804, 0.00000,\n" +
                "\t0.13519,  0.71187, 0.00000,\n" +
                "\t0.03135,  0.00009, 0.82521\n" +
                ");\n" +
                "\n" +
                "// XYZ to sRGB\n" +
                "const mat3 aj = mat3(\n" +
                "\t3.133856, -0.978768, 0.071945,\n" +
                "\t-1.616867, 1.916141, -0.228991,\n" +
                "\t-0.490615,0.033454, 1.405243\n" +
                ");\n" +
                "\n" +
                "// sRGB to XYZ\n" +
                "const mat3 ak = mat3(\n" +
                "\t0.436075, 0.222504, 0.013932,\n" +
                "\t0.385065, 0.716879, 0.097104,\n" +
                "\t0.143080, 0.060617, 0.714173\n" +
                ");\n" +
                "\n" +
                "const vec3 dp = vec3(0.30, 0.59, 0.11);\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec3 p = texture2D(a, c).stp;\n" +
                "    \n" +
                "    // Init histogram statistics surface\n" +
                "    \n" +
                "    p = ab(p);\n" +
                "    p = ak * p; // XYZ\n" +
                "    p = af * p; // ProPhoto RGB\n" +
                "    p = clamp(p, 0.0, 1.0);\n" +
                "    p = as(v, p, ap);\n" +
                "    // Grey\n" +
                "    float bb = dot(p, dp);\n" +
                "    vec4 n = vec4(bb, bb, bb, 1.0);\n" +
                "\n" +
                "    gl_FragColor = n;\n" +
                "}\n", SHADER_SUPPORT),
        /**
         * Performs one reduction step. It reads the four diagonal neighbours one texel away, where
         * h is the input size. It writes the minimum of their red channels, the maximum of their
         * green channels and the mean of their blue and alpha channels. Because STATS_SETUP writes
         * the same grey into all three colour channels, repeated passes leave the overall minimum
         * in red, the maximum in green and the average in blue.
         */
        STATS("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "uniform vec2 h;\n" + // Texture size

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 i = vec4(1.0, 1.0, -1.0, -1.0) / h.rgrg;\n" +
                "\n" +
                "    vec4 j = texture2D(a, c + i.st);\n" +
                "    vec4 k = texture2D(a, c + i.xw);\n" +
                "    vec4 l = texture2D(a, c + i.bg);\n" +
                "    vec4 m = texture2D(a, c + i.pq);\n" +
                "    \n" +
                "    float ic = min(min(j.x, k.r), min(l.s, m.x));\n" +
                "    float id = max(max(j.g, k.t), max(l.y, m.g));\n" +
                "    vec2 ie = (j.pq + k.zw + l.ba + m.pq)*0.25;\n" +
                "\n" +
                "    vec4 n = vec4(ic, id, ie);\n" +
                "\n" +
                "    gl_FragColor = n;\n" +
                "}\n", SHADER_SUPPORT),
        /**
         * Uses the same four diagonal taps as STATS and keeps the component-wise minimum of all
         * four channels. On a 100x100 input, the pixel at uv (0.5, 0.5) reads (0.51, 0.51), (0.51,
         * 0.49), (0.49, 0.51) and (0.49, 0.49).
         */
        STATS_MIN("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "uniform vec2 h;\n" + // Texture size

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 i = vec4(1.0, 1.0, -1.0, -1.0) / h.rgrg;\n" +
                "\n" +
                "    vec4 j = texture2D(a, c + i.st);\n" +
                "    vec4 k = texture2D(a, c + i.xw);\n" +
                "    vec4 l = texture2D(a, c + i.bg);\n" +
                "    vec4 m = texture2D(a, c + i.pq);\n" +
                "    \n" +
                "    vec4 n = min(min(j, k), min(l, m));\n" +
                "\n" +
                "    gl_FragColor = n;\n" +
                "}\n", null),
        /**
         * Keeps the component-wise maximum of the same four diagonal samples. From i =
         * (1,1,-1,-1)/size, the swizzles rg, sq, zy and ba select the offsets (+x,+y), (+x,-y),
         * (-x,+y) and (-x,-y).
         */
        STATS_MAX("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "uniform vec2 h;\n" + // Texture size

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 i = vec4(1.0, 1.0, -1.0, -1.0) / h.xyxy;\n" +
                "\n" +
                "    vec4 j = texture2D(a, c + i.rg);\n" +
                "    vec4 k = texture2D(a, c + i.sq);\n" +
                "    vec4 l = texture2D(a, c + i.zy);\n" +
                "    vec4 m = texture2D(a, c + i.ba);\n" +
                "    \n" +
                "    vec4 n = max(max(j, k), max(l, m));\n" +
                "\n" +
                "    gl_FragColor = n;\n" +
                "}\n", null),
        /**
         * Writes the mean of the four diagonal samples in every channel; samples 0.2, 0.4, 0.6 and
         * 0.8 give 0.5.
         */
        STATS_AVERAGE("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "uniform vec2 h;\n" + // Texture size

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 i = vec4(1.0, 1.0, -1.0, -1.0) / h.xyxy;\n" +
                "\n" +
                "    vec4 j = texture2D(a, c + i.rg);\n" +
                "    vec4 k = texture2D(a, c + i.sq);\n" +
                "    vec4 l = texture2D(a, c + i.zy);\n" +
                "    vec4 m = texture2D(a, c + i.ba);\n" +
                "    \n" +
                "    vec4 n = (j + k + l + m)*0.25;\n" +
                "\n" +
                "    gl_FragColor = n;\n" +
                "}\n", SHADER_SUPPORT),
        /**
         * Writes the 5x5 binomial blur dt of a around each fragment, the step renderFrame uses to
         * draw each pyramid level from the one above. Taps sit at whole texel steps of the input
         * size h. The weights are the outer product of 1, 4, 6, 4, 1: the rows sum to 16, 64, 96,
         * 64 and 16, and their total of 256 is the divisor. A flat colour therefore passes through
         * unchanged, and the centre tap weighs 36/256.
         */
        REDUCE("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n",
                "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "uniform vec2 h;\n" + // Texture size

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "vec4 dt(sampler2D du, vec2 c, vec2 dv);" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_FragColor = dt(a, c, h);\n" +
                "}\n",
                SHADER_SUPPORT),
        /**
         * Stores the detail band of one pyramid level: level a minus the 5x5 blur of the next
         * smaller level bi. The blur is sampled at a's texel spacing, because runShader sets h
         * from the first input. A flat area of 0.5 gives 0.5 - 0.5 = 0, so only edges and texture
         * leave values other than zero.
         */
        LAPLACE("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "uniform sampler2D bi;\n" +  // 2D blurred input texture
                "uniform vec2 h;\n" + // Texture size

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "vec4 dt(sampler2D du, vec2 c, vec2 dv);" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_FragColor = texture2D(a, c) - dt(bi, c, h);\n" +
                "}\n", SHADER_SUPPORT),
        /**
         * Reverses LAPLACE by adding the blurred smaller level bi back onto the band a. Run from
         * the second smallest level upward with the same blur, it rebuilds each level from its
         * band and the rebuilt level below. In exact arithmetic the untouched pyramid returns the
         * original image. A band set to 0 at some pixel yields just the blurred coarser value
         * there.
         */
        COLLAPSE("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "uniform sampler2D bi;\n" +  // 2D blurred input texture
                "uniform vec2 h;\n" + // Texture size

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "vec4 dt(sampler2D du, vec2 c, vec2 dv);" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_FragColor = texture2D(a, c) + dt(bi, c, h);\n" +
                "}\n", SHADER_SUPPORT),
        /**
         * Fragments within radius aq of the target b.xy take the texel at the same offset from the
         * source b.zw, and all others copy a. Distance is measured with x scaled by width/height,
         * so the area is round in pixels. The source read is a manual bilinear blend: bf is the
         * fraction past the texel centre to the lower left, and the weights are products of bf and
         * 1-bf. At width 256 and a source x of 10.8 texels, bf.x = 0.3, the base becomes texel
         * 10's centre at 10.5, and texels 10 and 11 get weights 0.7 and 0.3.
         */
        HEAL("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "\n" +
                "uniform vec2 h;\n" +
                "uniform float aq;\n" +
                "uniform vec4 b;\n" + // XY = center, ZW = offset in uv

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec2 l = c - b.rg;\n" +
                "    vec2 dd = l;\n" +
                "    dd.s *= h.x / h.g;\n" +
                "    if(dot(dd, dd) > aq * aq) {\n" +
                "\t    gl_FragColor = texture2D(a, c);\n" +
                "        return;\n" +
                "    }\n" +
                "\n" +
                "    vec3 step = vec3(0.);\n" +
                "    step.st = vec2(1.0) / h;\n" +
                "\n" +
                "    // Bilinear filtering\n" +
                "    vec2 hs = l + b.zw;\n" +
                "    vec2 bf = mod((hs - 0.5*step.rg)*h, 1.0);\n" +
                "    hs -= bf/h;\n" +
                "    vec4 dz = (1.0 - bf.s)*(1.0 - bf.y)*texture2D(a, hs);\n" +
                "    dz += bf.r*(1.0 - bf.t)*texture2D(a, hs + step.xz);\n" +
                "    dz += (1.0 - bf.r)*bf.t*texture2D(a, hs + step.zy);\n" +
                "    dz += bf.r*bf.t*texture2D(a, hs + step.xy);\n" +
                "\n" +
                "\tgl_FragColor = dz;\n" +
                "}\n",
                SHADER_SUPPORT),
        /**
         * Uses the same round test as HEAL, but writes zero inside the circle instead of copying
         * from a source. On a Laplacian level this clears the detail there, so after collapsing,
         * the area carries only what the coarser levels hold.
         */
        HEAL_DELETE("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "\n" +
                "uniform vec2 h;\n" +
                "uniform float aq;\n" +
                "uniform vec4 b;\n" + // XY = center

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec2 l = c - b.rg;\n" +
                "    vec2 dd = l;\n" +
                "    dd.s *= h.x / h.g;\n" +
                "    if(dot(dd, dd) > aq * aq) {\n" +
                "\t    gl_FragColor = texture2D(a, c);\n" +
                "    } else {\n" +
                "\t    gl_FragColor = vec4(0.);\n" +
                "    }\n" +
                "}\n", SHADER_SUPPORT),


        /**
         * Fills every covered fragment with the colour b; drawHeals uses it for white marker lines
         * at the alpha it is given.
         */
        SOLID("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform vec4 b;\n" +

                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_FragColor = b;\n" +
                "}\n", null),
        /**
         * Scores each pixel as a candidate heal source and writes (uv, score, 1). The score starts
         * as the absolute four-neighbour Laplacian summed over red, green and blue. It gains up to
         * 0.05 as the distance from b.xy grows from 4 to 6 times b.z, and 0.5 within 4/256
         * (0.015625 in uv) of any border. A flat pixel beyond 6 radii and away from the border
         * scores 0.05.
         */
        HEAL_POS_EDGE("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "\n" +
                "uniform vec2 h;\n" +
                "uniform vec4 b;\n" + // XY = center, Z = radius

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec3 i = vec3(1.0/h, 0.0);\n" +
                "\n" +
                "    vec3 cm = 4.0*texture2D(a, c).stp;\n" +
                "    cm -= texture2D(a, c + i.xz).rgb;\n" +
                "    cm -= texture2D(a, c - i.sp).xyz;\n" +
                "    cm -= texture2D(a, c + i.bg).stp;\n" +
                "    cm -= texture2D(a, c - i.zy).rgb;\n" +
                "    cm = abs(cm);\n" +
                "    float cn = cm.s + cm.y + cm.b;\n" +
                "\n" +
                "    // Distance from the center\n" +
                "    cn += 0.05*smoothstep(4. * b.p, 6. * b.z, distance(c, b.rg));\n" +
                "\n" +
                "    // Penalty near the border\n" +
                "    vec2 co = 4./vec2(256.);\n" +
                "    if (c.s < co.x || c.g < co.t || 1.0 - c.x < co.r || 1.0 - c.t < co.y) { cn += 0.5;}\n" +
                "\n" +
                "\tgl_FragColor = vec4(c, cn, 1.);\n" +
                "}\n",
                null),
        /**
         * Reduction partner for HEAL_POS_EDGE. Of the four diagonal neighbours it copies the whole
         * texel with the smallest blue channel, so the uv held in red and green travels with its
         * score. Repeated passes therefore end with the lowest-scoring position. Ties go to the
         * first match in the order +x+y, +x-y, -x+y, -x-y.
         */
        MIN_Z("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "uniform vec2 h;\n" + // Texture size

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 i = vec4(1.0, 1.0, -1.0, -1.0) / h.xyxy;\n" +
                "\n" +
                "    vec4 j = texture2D(a, c + i.rg);\n" +
                "    vec4 k = texture2D(a, c + i.sq);\n" +
                "    vec4 l = texture2D(a, c + i.zy);\n" +
                "    vec4 m = texture2D(a, c + i.ba);\n" +
                "    \n" +
                "    float ds = min(min(j.p, k.z), min(l.b, m.p));\n" +
                "    vec4 bn;\n" +
                "    if(j.z == ds) {bn = j;}\n" +
                "    else if(k.b == ds) {bn = k;}\n" +
                "    else if(l.p == ds) {bn = l;}\n" +
                "    else if(m.z == ds) {bn = m;}\n" +
                "\n" +
                "\tgl_FragColor = bn;\n" +
                "}\n", null),
        /**
         * Averages only the blue channel along direction b.xy in texel steps: the centre plus 19
         * samples on each side, hence the division by 39. Red, green and alpha stay those of the
         * centre texel. An axis of (1, 0) blurs horizontally and (0, 1) vertically.
         */
        BOX_BLUR_Z_1D("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +             // 2D texture for input
                "uniform vec2 h;\n" + // Texture size
                "uniform vec4 b;\n" + // xy = axis

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec2 i = 1.0/h;\n" +
                "\n" +
                "    vec4 dz = texture2D(a, c);\n" +
                "    \n" +
                "    for (int bq = 1; bq < 20; bq++) {\n" +
                "        dz.p += texture2D(a, c + float(bq)*b.xy*i).b;\n" +
                "        dz.p += texture2D(a, c - float(bq)*b.xy*i).b;\n" +
                "    }\n" +
                "\n" +
                "    dz.p /= 39.0;\n" +
                "\n" +
                "\tgl_FragColor = dz;\n" +
                "}\n", null),
        /**
         * Scatters points with no vertex buffer, so it needs GLSL ES 3.00 for gl_VertexID. The
         * vertex index is 4*(row*width + column) + channel, with bo = (256, source width, source
         * height). Channels 0 to 2 read red, green or blue; channel 3 reads the grey dot(rgb,
         * (0.30, 0.59, 0.11)). The value picks one of 256 bins inside the strip of its column's
         * group of 256 columns, on the source row. Each point adds 1/256 to its channel, with grey
         * going to alpha, so additive blending counts.
         */
        HISTOGRAM_GATHER("#version 300 es\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "\n" +
                "uniform vec3 bo;\n" +
                "\n" +
                "out vec4 bp;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    float bq = float(gl_VertexID);\n" +
                "    float br = mod(bq, 4.);\n" +   // Channel
                "    float bs = (bq - br)/4.;\n" +
                "    float bt = mod(bs, bo.y);\n" +
                "    float bu = bt/bo.g;\n" +
                "    float bv = (bs - bt)/bo.t/bo.z;\n" +
                "\n" +
                "    vec3 p = texture(a, vec2(bu, bv)).rgb;\n" +
                "    \n" +
                "    vec4 bw = vec4(0.0);\n" +
                "    if(br <= 0.) {bw.s = 1.0;}\n" +
                "    else if(br <= 1.) {bw.y = 1.0;}\n" +
                "    else if(br <= 2.) {bw.b = 1.0;}\n" +
                "    else {bw = vec4(0.30, 0.59, 0.11, 1.);}\n" +
                "    \n" +
                "    float bl = dot(bw.stp, p);\n" +
                "    vec2 bx = vec2(0.0);\n" +
                "    float by = floor(bt/bo.x);\n" +
                "    float bz = ceil(bo.g/bo.s);\n" + // Column count
                "    bx.x = (by + bl*(bo.r - 1.)/bo.s)/bz;\n" +
                "    bx.y = bv;\n" +
                "    bx = (0.5 + (bo.gb - 1.)*bx)/(bo.tp - 1.)*2.0 - 1.0;\n" +
                "    \n" +
                "    bp = vec4((1.0 - bw.w)*bw.rgb, bw.q)/256.;\n" +
                "    gl_PointSize = 1.0;\n" +
                "\tgl_Position = vec4(bx, 0., 1.0);\n" +
                "}", "#version 300 es\n" +
                "precision mediump float;\n" +
                "\n" +
                "in vec4 bp;\n" +
                "\n" +
                "out vec4 ip;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    ip = bp;\n" +
                "}", null),
        /**
         * Folds the strips of the gather target into one set of 256 bins. bo is the strip count,
         * which runShader sets as the input width / 256. Each output x is scaled by 1/bo into the
         * first strip, and every strip at offset k/bo is added. Each strip also gets two samples,
         * a quarter input texel above and below the fragment. With a 1024-wide input, bo = 4, and
         * output bin x sums four strips.
         */
        HISTO_SUM_GATHER("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                "precision highp float;\n" +
                "#else\n" +
                "precision mediump float;\n" +
                "#endif\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "uniform vec2 h;\n" + // Texture size
                "uniform int bo;\n" + // Sample count

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec3 i = vec3(0.5/h, 0.);\n" +
                "\n" +
                "    vec4 dz = vec4(0.);\n" +
                "    \n" +
                "    vec2 l = c;\n" +
                "    float hb = 1./float(bo);\n" +
                "    l.s *= hb;\n" +
                "    l.y -= 0.5*i.g;\n" +
                "\n" +
                "    for(int bq = 0; bq < bo; bq++) {\n" +
                "        float bu = float(bq) * hb;\n" +
                "        dz += texture2D(a, (vec2(bu, 0.) + l));\n" +
                "        dz += texture2D(a, (vec2(bu, i.t) + l));\n" +
                "    }\n" +
                "\n" +
                "\tgl_FragColor = dz;\n" +
                "}\n", null),
        /**
         * Adds two samples a quarter input texel above and below each fragment. computeHistogram
         * repeats this pass into targets of half the previous height until a single row is left.
         */
        HISTO_SUM_VERTICAL("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "uniform vec2 h;\n" + // Texture size

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec2 i = vec2(0., 0.25/h.y);\n" +
                "\n" +
                "    vec4 dz = texture2D(a, c - i) + texture2D(a, c + i);\n" +
                "    \n" +
                "\tgl_FragColor = dz;\n" +
                "}\n", null),

    /**
     * Renders the histogram plot.
     */
    HISTOGRAM("#version 100\n" +
            "\n" +
            "attribute vec2 df;\n" +
            "\n" +
            "uniform mat3 dg;\n" +
            "\n" +
            "varying vec2 c;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    c = df * 0.5 + 0.5;\n" +
            "    vec3 di = dg * vec3(df, 1.0);\n" +
            "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
            "}\n", "#version 100\n" +
            "precision highp float;\n" +
            "\n" +
            "uniform sampler2D a;\n" +          // 2D texture for input
            "\n" +
            "uniform vec4 b;\n" +
            "\n" +
            "varying vec2 c;\n" +         // 2D texture coordinate for input texture
            "\n" +
            "void main()\n" +
            "{\n" +
            "\n" +
            "    vec4 d = texture2D(a, vec2(c.s, 0.0));\n" +
            "    d *= 256.0*60.0/(b.x*b.g);\n" +
            "\n" +
            "\n" +
            "    d.stp = mix(d.www, d.rgb, b.p);\n" +
            "\n" +
            "    vec3 e = step(c.y, d.rgb);\n" +
            "    float f = 1.0 - e.s - e.y - e.b;\n" +
            "    \n" +
            "    float g = step(1.0/256.0, abs(max(max(d.s, d.y), d.b) - c.t));\n" +
            "\n" +
            "\tgl_FragColor = vec4(e*g, f);\n" +
            "}\n", null),
        /**
         * Builds an exclusive running sum over the 256 bins. Output texel k has il = k + 0.5 and
         * adds bin j only when j + 0.6 <= k + 0.5, that is, for every j < k. Texel 0 is therefore
         * 0 and texel 3 holds bins 0, 1 and 2. Bins are read at their centres (j + 0.5)/h.x, and
         * the sum is divided by 256.
         */
        CUMULATE("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "uniform vec2 h;\n" + // Texture size
                "\n" +
                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec2 i = vec2(1., 0.)/h;\n" +
                "\n" +
                "    float il = c.r*256.0;\n" +
                "\n" +
                "    vec4 dz = vec4(0.);\n" +
                "    for (int bq = 0; bq < 256; bq++) {\n" +
                "        float im = (float(bq) + 0.5);\n" +
                "        float io = step(im + 0.1, il);\n" +
                "        dz += io*texture2D(a, im * i);\n" +
                "    }\n" +
                "\n" +
                "\tgl_FragColor = dz/256.;;" +
                "}\n", null),
        /**
         * Passes red, green and blue through their own channel of the 256-entry curve texture v,
         * read at 0.5/256 + x*255/256 so that 0 and 1 hit the first and last texel centres. The
         * result is divided by the curve's value at u = 1, then mixed with the original by aq.
         * With aq = 0 the image is unchanged, and a curve reading 0.8 at white has its output
         * scaled by 1.25.
         */
        SPLIT_TONE("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // 2D texture for input
                "uniform sampler2D v;\n" +  // 1D tone curve texture
                "uniform float aq;\n" + // Blend strength
                "\n" +
                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "void main()\n" +
                "{\n" +
                "\n" +
                "    vec4 g = texture2D(a, c);\n" +
                "    vec4 hn = g;\n" +
                "    hn.s = texture2D(v, vec2(0.5/256. + g.x*255./256.), 0.5).r;\n" +
                "    hn.t = texture2D(v, vec2(0.5/256. + g.y*255./256.), 0.5).g;\n" +
                "    hn.p = texture2D(v, vec2(0.5/256. + g.z*255./256.), 0.5).b;\n" +
                "\n" +
                // Normalize by the curve's value at white
                "    hn.stp /= texture2D(v, vec2(1., 0.5)).xyz;\n" +
                "\n" +
                "\tgl_FragColor = mix(g, hn, aq);\n" +
                "}\n", null),
        /**
         * Draws the tone curve held in the third row of table a. For the fragment's x it reads y =
         * dk(a, x, ap) and compares y with the fragment's height. Within 0.005 it outputs white
         * with alpha 0, and between 0.005 and 0.01 black with alpha 0. Elsewhere it outputs alpha
         * 1. renderFrame blends with (1 - source alpha, source alpha), so alpha 0 replaces the
         * destination and alpha 1 keeps it, drawing a white line with a dark rim.
         */
        CURVE("#version 100\n" +
                "\n" +
                "attribute vec2 df;\n" +
                "\n" +
                "uniform mat3 dg;\n" +
                "\n" +
                "varying vec2 c;\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    c = df * 0.5 + 0.5;\n" +
                "    vec3 di = dg * vec3(df, 1.0);\n" +
                "    gl_Position = vec4(di.st, 0.0, di.z);\n" +
                "}\n", "#version 100\n" +
                "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D a;\n" +          // Curve lookup table texture
                "uniform sampler2D v;\n" +
                "uniform float ap;\n" + // Lookup table size

                "varying vec2 c;\n" +         // 2D texture coordinate for input texture
                "\n" +
                "float dk(sampler2D at, float bl, float au);\n" +
                "\n" +
                "vec3 ab(vec3 g);\n" +
                "vec3 ac(vec3 g);\n" +
                "vec3 as(sampler2D at, vec3 g, float au);\n" +
                "vec3 av(sampler2D at, vec3 g, float au);\n" +
                "\n" +
                "// XYZ to ProPhoto RGB\n" +
                "const mat3 af = mat3(\n" +
                "\t1.34594,  -0.54460, 0.00000,\n" +
                "\t-.25561,  1.50817,  0.00000,\n" +
                "\t-.05111,  .02054,   1.21181\n" +
                ");\n" +
                "\n" +
                "// ProPhoto RGB to XYZ\n" +
                "const mat3 ag = mat3(\n" +
                "\t0.79767,  0.28804, 0.00000,\n" +
                "\t0.13519,  0.71187, 0.00000,\n" +
                "\t0.03135,  0.00009, 0.82521\n" +
                ");\n" +
                "\n" +
                "// XYZ to sRGB\n" +
                "const mat3 aj = mat3(\n" +
                "\t3.133856, -0.978768, 0.071945,\n" +
                "\t-1.616867, 1.916141, -0.228991,\n" +
                "\t-0.490615,0.033454, 1.405243\n" +
                ");\n" +
                "\n" +
                "// sRGB to XYZ\n" +
                "const mat3 ak = mat3(\n" +
                "\t0.436075, 0.222504, 0.013932,\n" +
                "\t0.385065, 0.716879, 0.097104,\n" +
                "\t0.143080, 0.060617, 0.714173\n" +
                ");\n" +
                "\n" +
                "const vec3 dp = vec3(0.30, 0.59, 0.11);\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    vec3 p = vec3(c.s);\n" +
                "    \n" +
                "    float bb = p.x; // redundant\n" +
                "    \n" +
                "    float bl = dk(a, bb, ap);\n" +
                "    \n" +

                "    float ja = abs(c.g - bl);\n" +
                "    float f = step(0.01, ja);\n" +
                "    float g = step(ja, 0.005);\n" +

                "\tgl_FragColor = vec4(vec3(g), f);\n" +
                "}\n", SHADER_SUPPORT);

        final String vertexShader;
        final String fragmentShader;
        /**
         * Support sources added to the program. A constant declared with a lone null gets a null
         * array here rather than an empty one, because Java passes a single null directly as the
         * varargs array. SHADER_SUPPORT gives a one-element array.
         */
        final String[] includes;

        ShaderName(String vertexShader, String fragmentShader, String... includes) {
            this.vertexShader = vertexShader;
            this.fragmentShader = fragmentShader;
            this.includes = includes;
        }
    }

    /**
     * Corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right. A
     * four-vertex GL_TRIANGLE_STRIP then covers -1..1 with two triangles. onSurfaceCreated copies
     * these into quadBuffer.
     */
    public static final float[] QUAD_VERTICES = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
    };
    /**
     * Bin count of the histogram and strip width of its gather target. computeHistogram rounds the
     * gather width up to a multiple of it, and every later level and the cumulative row are 256
     * wide.
     */
    private static final int FIXED_PYRAMID_SIZE = 256;

    /**
     * Stick the frame in a FBO to downscale and save it.
     */
    public final Framebuffer captureTarget = new Framebuffer(new Texture());
    /**
     * When >0 this is the capture width in pixels, the height keeps the aspect ratio.
     * When <=0 the source size is used.
     */
    public int previewDownscale = 0;
    /**
     * Two fixed 256x256 framebuffers, handed with scratchBuffer to every queued SceneRenderer in
     * renderFrame; those renderers run one after another in the drain loop and reuse these same
     * two targets.
     */
    public final Framebuffer[] scratchTargets = {
            new Framebuffer(256, 256),
            new Framebuffer(256, 256),
    };
    /**
     * Rotation of the image in degrees.
     */
    public int orientation;
    /**
     * Orientation set by the constructor or loadImage. getTotalOrientation adds it to orientation,
     * and setSurfaceTexture sets both to 0.
     */
    public int baseOrientation;
    /**
     * Stores vertex data during runtime for temporary use not part of an other structure.
     * Clear in the start of any method that needs it.
     */
    public FloatBuffer scratchVertexBuffer;
    /**
     * A 32768-byte direct buffer in native byte order, created in the constructor and passed to
     * each queued SceneRenderer.
     */
    public final ByteBuffer scratchBuffer;
    /**
     * Off-screen target, configured as RGB with no alpha at the view size whenever
     * onSurfaceChanged receives a size other than zero.
     */
    public final Framebuffer thumbnailTarget = new Framebuffer(new Texture());
    /**
     * Output size in pixels, normally the surface size from onSurfaceChanged. During a capture,
     * onDrawFrame sets it to the capture size, because buildMatrix, updateFitScale and the
     * histogram area read it.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Lookup table uploaded at the start of every onDrawFrame. runShader binds it to unit 2 as v,
     * with ap = 1024, and the curve preview also reads it as its input a.
     */
    public final Texture lutTexture = new Texture();
    /**
     * Zoom set through setUserScale, never zero or negative. When it differs from 1 and there is
     * no crop, it replaces fitScale in buildMatrix.
     */
    public float userScale = 1f;
    /**
     * Offset and scale applied to the image.
     */
    public Placement placement = new Placement(0f, 0f, 1f);
    /**
     * Global scale to fit screen.
     */
    public float fitScale;
    /**
     * The input texture to modify, either a loaded bitmap or a surface texture.
     */
    public final Texture inputTexture;
    /**
     * Vertex positions of a full screen quad drawn as a triangle strip.
     */
    public FloatBuffer quadBuffer;
    /**
     * One ShaderProgram per ShaderName, created in the constructor and compiled in
     * onSurfaceCreated. Passes look programs up here by name; the four fields below hold the
     * programs every frame uses.
     */
    public final HashMap<ShaderName, ShaderProgram> shaderPrograms = new HashMap<>();
    public final ShaderProgram plainShader;
    public final ShaderProgram cropShader;
    public final ShaderProgram halfShader;
    public final ShaderProgram whiteBalanceShader;
    /**
     * Filter chain run in list order by renderFrame. A filter with a queue serves SceneRenderer
     * requests. A filter named wm never renders in the chain and is drawn as an overlay only when
     * it comes last. Every other filter renders one pass through the ping-pong pair.
     */
    public final ArrayList<Filter> effectPasses = new ArrayList<>();
    public final Preset preset = new Preset();
    public final TaggedHolder maskChainHolder;
    /**
     * 3x3 colour matrix that every runShader call uploads as dj. It is read column by column
     * because transpose is false. WHITEBALANCE multiplies the gamma-encoded ProPhoto colour by it.
     */
    public final float[] colorMatrix = new float[9];
    /**
     * When set, drives the crop matrix, the CROP pass and the displayed and captured sizes. cropX
     * and cropY are both fractions of the source width, so a cropped height is cropY times the
     * width.
     */
    public Crop crop = null;
    /**
     * The two framebuffers the chain alternates between, created on the first renderFrame from
     * that call's width and height. After each pass the newest image is in element 1, which later
     * steps read.
     */
    public Framebuffer[] pingPongTargets;
    /**
     * Two float RGBA framebuffers, 256 pixels on the longer side, passed to each filter after the
     * ping-pong pair.
     */
    public Framebuffer[] lutTargets;
    /**
     * Packed ARGB colour. renderFrame clears the output with its red, green and blue bytes and
     * does not use the alpha byte.
     */
    public int backgroundColor;
    /**
     * Extra rotation passed to buildMatrix and to the watermark matrix. When it is not zero, the
     * image is scaled by its displayed height/width before turning.
     */
    public int rotationDegrees;
    /**
     * Set through setHalfAndHalf. When true and no crop is set, the final draw uses HALF_AND_HALF.
     */
    public boolean halfAndHalf;
    /**
     * Mirrors the image horizontally in buildMatrix; the watermark overlay mirrors only while
     * userScale is not 1.
     */
    public boolean mirrored;
    /**
     * When true, frameCount grows by one per on-screen frame; runShader passes it to every program
     * as ex.
     */
    public boolean countFrames;
    /**
     * Draws the curve preview in the histogram area on frames not rendered with neutralSize.
     */
    public boolean curveEnabled;
    public boolean overlayEnabled;
    /**
     * Draws the histogram overlay on frames not rendered with neutralSize, computing it from the
     * colour-corrected image.
     */
    public boolean histogramEnabled;
    /**
     * Passed to HISTOGRAM as b.z: 1 draws separate red, green and blue bars, 0 draws the grey
     * count in all three.
     */
    public boolean histogramLogScale;
    // Saturation and vibrance boosts passed to the shaders.
    public float saturation, vibrance;
    /**
     * When true, onDrawFrame renders at the texture's own size instead of fitting the texture to
     * the used view area.
     */
    public boolean rawImage;
    /**
     * Histogram and curve area as fractions of the view, with the origin at the top left;
     * renderFrame turns it into a GL viewport with the origin at the bottom left. When it is null,
     * both overlays get a viewport of size zero.
     */
    public RectF cropRect;
    // Extra rotation in degrees applied on top of the orientation.
    public float extraRotation;
    /**
     * Scales the image in buildMatrix so it fills the view rather than fitting inside it.
     */
    public boolean fillMode;
    /**
     * Level 0 is the gather target, ceil(width/256)*256 wide and as tall as the source. Each later
     * level is 256 wide, float RGBA and half the height of the level before, down to one row.
     */
    public Framebuffer[] histogramPyramid;
    /**
     * 256x1 float row holding CUMULATE's running sums, created on the first computeHistogram.
     */
    public Framebuffer cumulativeTarget;
    /**
     * Texture of the last, one-row pyramid level after computeHistogram, read by the HISTOGRAM
     * overlay.
     */
    public Texture histogramResult;
    /**
     * Set through setPaused. While true, renderFrame ignores the heal result and skips the filter
     * chain, the colour pass, the watermark and the heal markers, drawing the input with PLAIN.
     */
    public boolean paused;
    public int frameCount;
    /**
     * panX..zoomX and panY..zoomY mark, as fractions of the view, the band the image is laid out
     * in. onDrawFrame sizes the render to zoom - pan of the view, and buildMatrix centres the
     * image on the band's midpoint.
     */
    public float panX = 0;
    public float panY = 0;
    public float zoomX = 1;
    public float zoomY = 1;
    /**
     * Framebuffer that onDrawFrame copies each SurfaceTexture frame into, so later passes read an
     * ordinary 2D texture.
     */
    public Framebuffer externalTarget;
    /**
     * Current heals, replaced as a whole by setHeals. renderFrame applies them in array order,
     * each one reading the result of the one before.
     */
    public Heal[] heals = new Heal[0];
    /**
     * Heal drawn at full opacity over the others. setHeals clears it unless an equal heal remains
     * in the new array.
     */
    public Heal selectedHeal;

    /**
     * Set by setHeals and cleared when renderFrame rebuilds the heal pyramid. For a bitmap input
     * the pyramid is otherwise rebuilt only when the size changes.
     */
    public boolean healsDirty;
    /**
     * Two level chains at the render size that swap roles. A starts as the image pyramid and B as
     * its Laplacian bands; each heal writes from B into A, then the two swap. After collapsing,
     * level 0 of A holds the healed image.
     */
    public TaggedHolder healPyrA, healPyrB;
    /**
     * Receiver of the next captured bitmap. While it is set, checkGlError and runShader's
     * framebuffer check report problems; onDrawFrame renders the capture and then clears it.
     */
    public BitmapConsumer captureRequest;
    /**
     * Created on the first renderFrame from that call's input texture and passed to every queued
     * SceneRenderer.
     */
    public TaggedHolder healMaskChain;

    // White point chromaticity (CIE x, y) passed to the shaders.
    public float whitePointX, whitePointY;

    /**
     * Starts with an empty Texture and orientation 0; an image arrives later through loadImage or
     * setSurfaceTexture.
     */
    public EditRenderer() {
        this(new Texture(), 0);
    }

    /**
     * Creates only Java objects. The programs compile in onSurfaceCreated, which also allocates
     * quadBuffer and scratchVertexBuffer, so drawing needs onSurfaceCreated to have run first.
     */
    public EditRenderer(Texture texture, int orientation) {
        Log.d("editrenderer", "constructor");
        inputTexture = texture;

        this.baseOrientation = orientation;
        this.orientation = orientation;


        // Create shaders
        for (ShaderName shaderName : ShaderName.values()) {
            // values() gives every constant in declaration order, so each ShaderName gets a
            // program and getShader returns one for any constant.
            shaderPrograms.put(shaderName, new ShaderProgram(shaderName.name(), shaderName.vertexShader, shaderName.fragmentShader, shaderName.includes));
        }
        // The four programs used on every frame are also held in final fields.
        plainShader = shaderPrograms.get(ShaderName.PLAIN);
        cropShader = shaderPrograms.get(ShaderName.CROP);
        halfShader = shaderPrograms.get(ShaderName.HALF_AND_HALF);
        whiteBalanceShader = shaderPrograms.get(ShaderName.WHITEBALANCE);

        // Reset the color matrix
        int stride;
        if (colorMatrix.length == 9) {
            stride = 3;
        } else if (colorMatrix.length == 16) {
            stride = 4;
        } else {
            throw new RuntimeException("Unimplemented matrix size " + colorMatrix.length);
        }
        Arrays.fill(colorMatrix, 0f);
        for (int i = 0; i < colorMatrix.length; i += stride) {
            colorMatrix[i] = 1f;
        }

        scratchBuffer = ByteBuffer.allocateDirect(32768).order(ByteOrder.nativeOrder());
        maskChainHolder = new TaggedHolder(64, 64);
    }

    /**
     * Multiplies the point with the matrix and divides by the homogeneous coordinate.
     */
    public static void transformPoint(Matrix3f matrix, float[] point, float[] result) {
        // Reads the array with index row*3 + column, so result row r is the dot product of entries
        // 3r..3r+2 with the point.
        float[] values = matrix.getArray();
        for (int row = 0; row < 3; row++) {
            int offset = row * 3;
            result[row] = values[offset] * point[0] + values[offset + 1] * point[1] + values[offset + 2] * point[2];
        }
        // Dividing by the third component projects back to w = 1: a result of (4, 2, 2) becomes
        // (2, 1, 1). A zero third component yields infinite or NaN coordinates, since Java float
        // division does not throw.
        float w = result[2];
        result[0] = result[0] / w;
        result[1] /= w;
        result[2] = 1f;
    }

    /**
     * Works in place on x and y only; any third component is left unchanged.
     */
    public static void subtract(float[] point, float[] offset) {
        point[0] -= offset[0];
        point[1] -= offset[1];
    }


    // Only checked while a capture is pending.
    public final void checkGlError() {
        if (captureRequest != null) {
            int error = GLES20.glGetError();


            if (error != GLES20.GL_NO_ERROR) {
                StringBuilder sb = new StringBuilder("OpenGL Error:");
                // glGetError returns one queued code per call, so this loop drains every code into
                // one message, for example "OpenGL Error: 0x500 0x501". It leaves the error queue
                // empty.
                do {
                    sb.append(" 0x").append(Integer.toHexString(error));
                } while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR);
                FeedbackHelpers.recordException(new RuntimeException(sb.toString()));
            }
        }
    }

    /**
     * Renders one frame into target, or to the screen when target is null, and can read the result
     * back into a bitmap. The parameter inputTexture shadows the field: it is the frame actually
     * drawn, while this.inputTexture is only checked for a live surface. width and height size the
     * heal pyramids and, on the first call, the ping-pong pair. neutralSize turns off heal
     * markers, histogram and curve, and isThumbnail turns off the vertical flip.
     */
    public final void renderFrame(Framebuffer target, Texture inputTexture,
                             BitmapConsumer bitmapCaptureTarget, final int width, final int
            height, boolean
                                     neutralSize, boolean isThumbnail) {

        if (healMaskChain == null) {
            TaggedHolder chain = new TaggedHolder(12, false);
            chain.buildLevels(new Framebuffer(inputTexture), 0, 0, 0);
            healMaskChain = chain;
        }

        checkGlError();

        // Heal sources pyramid
        boolean resized = false;
        // A size change releases every framebuffer of the old heal pyramid and drops it. resized
        // then forces the heals to be drawn into the new pyramids even if healsDirty is false.
        // Captures and screen frames use different sizes, so with heals present both pyramids are
        // rebuilt at each switch.
        if (healPyrA != null && !healPyrA.getLevelSize(0).hasSize(width, height)) {
            for (Framebuffer buffer : (Framebuffer[]) healPyrA.value) {
                buffer.release();
            }
            healPyrA = null;
            resized = true;
        }
        if (healPyrB != null && !healPyrB.getLevelSize(0).hasSize(width, height)) {
            for (Framebuffer buffer : (Framebuffer[]) healPyrB.value) {
                buffer.release();
            }
            healPyrB = null;
            resized = true;
        }
        if (healPyrA == null) {
            healPyrA = new TaggedHolder(width, height, 0);
        }
        if (healPyrB == null) {
            healPyrB = new TaggedHolder(width, height, 0);
        }

        // Rebuilds only when heals exist and something changed: the heal list, the size, or a
        // surface input whose content changes every frame. For a still bitmap with unchanged
        // heals, the result already in healPyrA is reused.
        if (heals != null && heals.length > 0 && (healsDirty || resized || this.inputTexture.surface != null || this.inputTexture.pendingSurface != null)) {
            healsDirty = false;
            // Draw frame into the pyramid, scaled down as we go.
            Framebuffer[] levelsA = (Framebuffer[]) healPyrA.value;
            // Level 0 of A gets a plain copy of the frame, and each following level is the REDUCE
            // blur of the level above, giving a Gaussian-style pyramid.
            levelsA[0].bind(false);
            drawPass(inputTexture, plainShader);
            ShaderProgram reduceShader = shaderPrograms.get(ShaderName.REDUCE);
            for (int i = 1; i < levelsA.length; i++) {
                levelsA[i].bind(false);
                drawPass(levelsA[i - 1].texture, reduceShader);
            }
            // Generate laplace pyramid per level down
            Framebuffer[] levelsB = (Framebuffer[]) healPyrB.value;
            ShaderProgram laplaceShader = shaderPrograms.get(ShaderName.LAPLACE);
            // B receives the Laplacian bands: each level of A minus the blur of A's next level.
            // The last level is a plain copy of A's smallest, which COLLAPSE later starts from.
            for (int i = 0; i < levelsB.length; i++) {
                levelsB[i].bind(false);
                Texture level = levelsA[i].texture;
                if (i < levelsB.length - 1) {
                    drawTexture(level, healPyrA.getLevelSize(i + 1), null, null, laplaceShader);
                } else {
                    drawTexture(level, null, null, null, plainShader);
                }
            }

            // Render and blend heals until all are committed.
            for (Heal heal : heals) {
                // Every heal processes all levels, reading bands from B and writing into A. The
                // swap below then puts the new bands in B for the next heal. With three heals
                // there are three swaps, and the final bands end up in B.
                Framebuffer[] sourceLevels = (Framebuffer[]) healPyrB.value;
                Framebuffer[] targetLevels = (Framebuffer[]) healPyrA.value;
                ShaderProgram healShader = shaderPrograms.get(ShaderName.HEAL);
                ShaderProgram deleteShader = shaderPrograms.get(ShaderName.HEAL_DELETE);
                for (int i = 0; i < targetLevels.length; i++) {
                    targetLevels[i].bind(false);
                    ShaderProgram program;
                    // Uses HEAL for a normal heal. A delete heal uses HEAL_DELETE on every level
                    // except the six smallest, which it copies with PLAIN.
                    if (!heal.isDelete()) {
                        program = healShader;
                    } else {
                        // The smallest levels of a deleted heal are copied unchanged.
                        program = i < targetLevels.length - 6 ? deleteShader : plainShader;
                    }
                    // The heal size becomes the radius uniform aq, and the four positions become b
                    // = (targetX, targetY, sourceX, sourceY). The delete and plain programs
                    // receive the same values and use only what they read.
                    runShaderWithParams(sourceLevels[i].texture, null, null, null, program,
                            heal.getSize(), heal.getTargetX(), heal.getTargetY(), heal.getSourceX(),
                            heal.getSourceY());
                }

                TaggedHolder tmp = healPyrA;
                healPyrA = healPyrB;
                healPyrB = tmp;
            }
            // Collapse heals pyramid starting with the smallest
            Framebuffer[] collapseSource = (Framebuffer[]) healPyrB.value;
            Framebuffer[] collapseTarget = (Framebuffer[]) healPyrA.value;
            ShaderProgram collapseShader = shaderPrograms.get(ShaderName.COLLAPSE);
            // Collapses from the second smallest level upward. Level len-2 adds the blur of B's
            // untouched smallest band. Each higher level adds the blur of A's level rebuilt just
            // before it, so A's level 0 ends as the healed full-size image.
            for (int i = collapseSource.length - 2; i >= 0; i--) {
                collapseTarget[i].bind(false);
                drawTexture(collapseSource[i].texture, i == collapseSource.length - 2 ?
                                healPyrB.getLevelSize(i + 1) : healPyrA.getLevelSize(i + 1),
                        null, null, collapseShader);
            }

            checkGlError();
        }

        Texture src;
        // The healed image replaces the frame only when not paused; while paused, the unretouched
        // frame goes straight on.
        if (heals != null && heals.length > 0 && ! paused) {
            src = healPyrA.getLevelSize(0);
        } else {
            src = inputTexture;
        }

        // Created once from the first call's size; later calls with other sizes keep using these
        // framebuffers.
        if (pingPongTargets == null) {
            pingPongTargets = new Framebuffer[]{new Framebuffer(width,
                    height), new Framebuffer(width, height)};
        }
        if (lutTargets == null) {
            // Makes the longer side 256 and keeps the aspect on the shorter side: 1920x1080 gives
            // 256x144 and 1080x1920 gives 144x256. With equal sides both tests fail, and each side
            // becomes (int)(1*256) = 256.
            int lutWidth = width > height ? 256 :
                    (int) (width / (float) height * 256f);
            int lutHeight = height > width ? 256 :
                    (int) (height / (float) width * 256f);
            lutTargets = new Framebuffer[]{new Framebuffer(lutWidth, lutHeight, GLES30.GL_RGBA32F
            , GLES20.GL_RGBA, GLES20.GL_FLOAT), new Framebuffer(lutWidth,
                    lutHeight, GLES30.GL_RGBA32F, GLES20.GL_RGBA, GLES20.GL_FLOAT)};
        }

        pingPongTargets[0].bind(false);

        checkGlError();
        // Black clear before the chain. glClearColor sets GL state that applies to later clears
        // until it is changed.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        checkGlError();

        // Modify the input texture with the filters, flip texture between the two frame buffers for each pass.
        if (!paused) {
            // Each filter either serves its queued SceneRenderers or renders one pass through the
            // ping-pong pair; src always points at the newest image, so the next filter reads it.
            for (Filter effect : effectPasses) {
                for (ShaderProgram shaderProgram :
                        effect.passes) {
                    // The filter's programs are built on every frame, on the GL thread, before any
                    // of them is used.
                    shaderProgram.build();
                }
                Queue<SceneRenderer> queue = effect.getQueue();
                if (queue != null) {
                    SceneRenderer receiver;
                    // Drains the queue. Each renderer receives the current image, the mask chain,
                    // both scratch targets and the scratch buffer. Its float result is posted to
                    // the Handler stored in valueStore.second, so the result is handled on that
                    // handler's thread, not the GL thread.
                    while (!queue.isEmpty() && (receiver = queue.poll()) != null) {
                        float[] result = receiver.render(this, src,
                                healMaskChain, scratchTargets, scratchBuffer);
                        // Hand the result over on the receiver's handler.
                        ((Handler) receiver.valueStore.second).post(new DispatchTask(receiver.valueStore, 2, result));
                    }
                } else if (!effect.name.equals("wm")) {
                    Framebuffer[] targets = new Framebuffer[]{pingPongTargets[0], pingPongTargets[1],
                            lutTargets[0], lutTargets[1]};
                    // setSwapped is true for a surface input. render may reorder the targets
                    // array. Afterwards element 0 is taken as the pass output, and element 1 as
                    // the free buffer, which moves into pingPongTargets[0] for the next write.
                    effect.applyCrop(crop).setSwapped(this.inputTexture.surface != null || this.inputTexture.pendingSurface != null).render(this, targets, healPyrB, src, lutTexture, preset);
                    Framebuffer rendered = targets[0];
                    pingPongTargets[0] = targets[1];
                    pingPongTargets[1] = rendered;
                    src = rendered.texture;
                }
            }
        }

        checkGlError();
        pingPongTargets[0].bind(false);

        // Green clear under the colour pass; the full-screen quad drawn next covers all of it.
        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        ShaderProgram shader = plainShader;
        // WHITEBALANCE is the colour pass unless paused; while paused the image is copied with
        // PLAIN.
        if (! paused && whiteBalanceShader != null) {
            shader = whiteBalanceShader;
        }
        checkGlError();
        // The colour pass reads the current image and the lookup table on unit 2 and writes into
        // pingPongTargets[0]. The swap after it leaves the result in element 1, where every later
        // step reads it.
        drawTexture(src, null, lutTexture, null, shader);
        Framebuffer buffer = pingPongTargets[0];
        pingPongTargets[0] = pingPongTargets[1];
        pingPongTargets[1] = buffer;
        checkGlError();

        int outputWidth;
        int outputHeight;
        // Output size is the target's texture size, or the view size when drawing to the screen.
        if (target != null) {
            target.bind(false);
            outputWidth = target.texture.width;
            outputHeight = target.texture.height;
        } else {
            // Onscreen output of resized image.
            Framebuffer.unbind();
            outputWidth = viewWidth;
            outputHeight = viewHeight;
        }

        checkGlError();
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        // Unpacks an ARGB int: 0xFF336699 gives red 0x33/255 = 0.2, green 0x66/255 = 0.4 and blue
        // 0x99/255 = 0.6.
        float red = ((backgroundColor >> 16) & 0xff) / 255f;
        float green = ((backgroundColor >> 8) & 0xff) / 255f;
        float blue = (backgroundColor & 0xff) / 255f;
        GLES20.glClearColor(red, green, blue, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        checkGlError();

        // Final pass

        Matrix3f matrix;

        checkGlError();

        // fitScale must be current before buildMatrix, which scales by it when neither fill mode
        // nor a user scale applies.
        updateFitScale();
        // srcFactor is height/width, 0.75 for a 4000x3000 image. The crop transform is built from
        // it together with the total orientation and extraRotation.
        float srcFactor = src.height / (float) src.width;
        matrix = buildMatrix(src, isThumbnail, rotationDegrees);

        if (crop != null) {
            Matrix3f cropMatrix = new Matrix3f();
            crop.applyTransform(cropMatrix, srcFactor, getTotalOrientation(), extraRotation);
            // CROP discards everything outside the crop, so the background clear shows around it.
            // halfAndHalf has no effect while a crop is set.
            runShader(pingPongTargets[1].texture, null, null, matrix, cropMatrix, cropShader, false, 0f);

        } else if (halfAndHalf) {
            // Here inputTexture is the parameter: the frame before heals, filters and the colour
            // pass, shown in the other half of the split.
            drawTexture(pingPongTargets[1].texture, inputTexture, null, matrix, halfShader);
        } else {
            drawTexture(pingPongTargets[1].texture, null, null, matrix, plainShader);
        }

        checkGlError();

        // Overlay from the last filter when it is a watermark.
        if (!paused && !effectPasses.isEmpty() && effectPasses.get(effectPasses.size() - 1).name.equals("wm")) {
            // Only a wm filter in last place is drawn here, after the image. A wm filter elsewhere
            // in the list is neither run in the chain nor drawn.
            Filter watermark = effectPasses.get(effectPasses.size() - 1);
            Framebuffer[] outputs = target != null ? new Framebuffer[]{target} : null;
            Filter croppedWatermark = watermark.applyCrop(crop);
            Texture rendered = pingPongTargets[1].texture;
            int rotation = rotationDegrees;
            // Built in the same order as buildMatrix, with these differences. Mirroring happens
            // only while userScale is not 1, and is repeated before the aspect scale. The
            // orientation is undone after the placement when userScale is 1. A rotation adds a y
            // scale by the squared height/width ratio.
            Matrix3f overlayMatrix = new Matrix3f();
            if (!isThumbnail) {
                overlayMatrix.scale(1f, -1f);
            }
            // zoomX - panX + 2*panX - 1 equals zoomX + panX - 1, the midpoint of the pan..zoom
            // band in clip space. Pan 0 and zoom 0.8 give -0.2, the clip position of 0.4.
            overlayMatrix.translate(zoomX - panX + panX * 2f - 1f, zoomY - panY + 2f * panY - 1f);
            overlayMatrix.scale(1f, (float) viewWidth / viewHeight);
            boolean mirror = userScale != 1f && mirrored;
            if (mirror) {
                overlayMatrix.scale(-1f, 1f);
            }
            overlayMatrix.rotate(orientation + extraRotation);
            int displayWidth = src.width;
            int displayHeight = src.height;
            if (crop != null) {
                float srcWidth = displayWidth;
                displayHeight = (int) (crop.cropY * srcWidth);
                displayWidth = (int) (srcWidth * crop.cropX);
            } else if (orientation % 180 == 90) {
                int tmp = displayHeight;
                displayHeight = displayWidth;
                displayWidth = tmp;
            }
            if (fillMode) {
                float fill = Math.max(1f, (float) viewHeight / viewWidth * displayWidth / displayHeight);
                overlayMatrix.scale(fill, fill);
            } else if (userScale != 1f && crop == null) {
                overlayMatrix.scale(userScale, userScale);
            } else if (fitScale != 1f) {
                overlayMatrix.scale(fitScale, fitScale);
            }
            if (crop != null) {
                float cropScale = 1f / crop.cropX;
                overlayMatrix.scale(cropScale, cropScale);
            }
            overlayMatrix.scale(placement.scale, placement.scale);
            overlayMatrix.translate(placement.offsetX, placement.offsetY);
            if (userScale == 1f) {
                overlayMatrix.rotate(-(orientation + extraRotation));
            }
            if (crop != null) {
                overlayMatrix.translate(crop.x, crop.y);
            }
            overlayMatrix.scale(1f, (float) src.height / src.width);
            if (mirror) {
                overlayMatrix.scale(-1f, 1f);
            }
            if (rotation != 0) {
                // inverseRatio is the displayed height/width, and it is used squared: a 2000x1000
                // display gives 0.5, so y is scaled by 0.25 before turning.
                float inverseRatio = 1f / ((float) displayWidth / displayHeight);
                overlayMatrix.scale(1f, inverseRatio * inverseRatio);
                overlayMatrix.rotate(rotation);
            }
            // Draws the watermark with the final image and the lookup table as inputs and
            // overlayMatrix placing it. outputs is null when drawing to the screen.
            croppedWatermark.drawPass(this, outputs, true, rendered, lutTexture, overlayMatrix, preset);
            checkGlError();
        }

        // Draws all heal markers at 20% opacity, then the selected heal again at full opacity on
        // top.
        if (overlayEnabled && !neutralSize && !paused) {
            drawHeals(heals, target, matrix, width, height, 0.2f);
            if (selectedHeal != null) {
                drawHeals(new Heal[]{selectedHeal}, target, matrix, width, height, 1f);
            }
            checkGlError();
        }

        int histogramHeight, histogramWidth, histogramX, histogramY;
        // cropRect.bottom is measured from the top, so the GL y is (1 - bottom) * viewHeight:
        // bottom 0.9 on a 2000-pixel view gives y = 200. Width and height scale the same way.
        if (cropRect != null) {
            histogramWidth = (int) (cropRect.width() * viewWidth);
            histogramHeight = (int) (cropRect.height() * viewHeight);
            histogramX = (int) (cropRect.left * viewWidth);
            histogramY = (int) ((1 - cropRect.bottom) * viewHeight);
        } else {
            histogramWidth = 0;
            histogramHeight = 0;
            histogramX = 0;
            histogramY = 0;
        }

        if (histogramEnabled && !neutralSize) {

            // The histogram comes from the colour-corrected image in pingPongTargets[1], before
            // placement, crop or overlays. computeHistogram binds its own framebuffers, so the
            // output is bound again next.
            computeHistogram(pingPongTargets[1].texture);

            Texture comparison = pingPongTargets[1].texture;
            if (target != null) {
                target.bind(false);
            } else {
                Framebuffer.unbind();
            }

            GLES20.glEnable(GLES20.GL_BLEND);

            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            // Blends with (1 - source alpha, source alpha). HISTOGRAM writes alpha 1 where no bar
            // is, keeping the image, and alpha 0 under a single bar, showing the bar colour.
            GLES20.glBlendFunc(GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_SRC_ALPHA);

            ShaderProgram histogramProgram = shaderPrograms.get(ShaderName.HISTOGRAM);

            // Viewport to area
            GLES20.glViewport(histogramX, histogramY, histogramWidth, histogramHeight);

            // Sets b = (image width, image height, 1 or 0, 0). HISTOGRAM scales each bin by
            // 256*60/(width*height), about 0.0205 for a 1000x750 image, so bar height follows each
            // bin's share of the pixels.
            runShaderWithParams(histogramResult, null, null, null, histogramProgram, 0f, comparison.width,
                    comparison.height, histogramLogScale ? 1f : 0f, 0f);

            GLES20.glDisable(GLES20.GL_BLEND);

            checkGlError();
        }
        // Curve Preview
        if (curveEnabled && !neutralSize) {


            if (target != null) {
                target.bind(false);
            } else {
                Framebuffer.unbind();
            }
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            GLES20.glBlendFunc(GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_SRC_ALPHA);

            // Fits the curve in the largest centred square of the histogram area: a 600x400 area
            // at (100, 200) gives a 400-pixel square at (200, 200).
            int size = Math.min(histogramWidth, histogramHeight);

            // Position to area
            GLES20.glViewport(histogramX + (histogramWidth - size) / 2, histogramY + (histogramHeight - size) / 2, size, size);

            ShaderProgram curveProgram = shaderPrograms.get(ShaderName.CURVE);

            // The lookup table serves as both the sampled input a and the table v; CURVE reads the
            // curve from a.
            drawTexture(lutTexture, null, lutTexture, null,curveProgram);

            GLES20.glDisable(GLES20.GL_BLEND);

            checkGlError();
        }

        if (bitmapCaptureTarget != null) {
            checkGlError();
            // Capture size comes from captureTarget, which onDrawFrame configured just before this
            // call.
            int captureWidth = captureTarget.texture.width;
            int captureHeight = captureTarget.texture.height;
            captureTarget.bind(true);
            checkGlError();

            Bitmap bitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.ARGB_8888);


            // Large images are read back in strips.
            if (captureWidth * captureHeight <= 12000000) {
                // Up to 12,000,000 pixels, one glReadPixels call fills a width*4*height byte
                // buffer, four RGBA bytes per pixel, which is copied into the ARGB_8888 bitmap.
                ByteBuffer pixels = ByteBuffer.allocateDirect(captureWidth * 4 * captureHeight).order(ByteOrder.nativeOrder());

                GLES20.glReadPixels(0, 0, captureWidth, captureHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                checkGlError();
                bitmap.copyPixelsFromBuffer(pixels);
            } else {
                // Larger images are read in strips a quarter of the height tall. At 4000x4001 that
                // means 1000-row strips at y = 0, 1000, 2000 and 3000, then a one-row strip at
                // 4000, for which the strip bitmap is reconfigured.
                int bufferHeight = captureHeight / 4;
                ByteBuffer pixels = ByteBuffer.allocateDirect(captureWidth * 4 * bufferHeight).order(ByteOrder.nativeOrder());

                Bitmap part = Bitmap.createBitmap(captureWidth, bufferHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                for (int y = 0; y < bitmap.getHeight(); y = y + bufferHeight) {
                    int currentBufferHeight = Math.min(bufferHeight, bitmap.getHeight() - y);
                    // Rows read from GL's bottom-left origin are drawn at the same y in the
                    // bitmap, so the bitmap keeps GL row order, as the single-read path does.
                    GLES20.glReadPixels(0, y, captureWidth, currentBufferHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                    checkGlError();
                    if (part.getHeight() != currentBufferHeight) {
                        part.reconfigure(captureWidth, currentBufferHeight, Bitmap.Config.ARGB_8888);
                    }
                    part.copyPixelsFromBuffer(pixels);
                    // copyPixelsFromBuffer advances the buffer position, so it is reset before the
                    // next glReadPixels writes from the start.
                    pixels.clear();
                    canvas.drawBitmap(part, new Rect(0, 0, captureWidth, currentBufferHeight), new Rect(0, y, captureWidth, y + currentBufferHeight), null);
                }
                part.recycle();
            }

            // Called on the GL thread; when reached from onDrawFrame's capture, it runs inside the
            // renderer's lock.
            bitmapCaptureTarget.accept(bitmap);
        }
    }

    /**
     * Draws the heal markers as lines.
     */
    public final void drawHeals(Heal[] heals, Framebuffer target, Matrix3f matrix, int width,
                           int height, float alpha) {

        // Draws onto the same output as the image so the markers land over it.
        if (target != null) {
            target.bind(false);
        } else {

            Framebuffer.unbind();
        }

        ShaderProgram program = shaderPrograms.get(ShaderName.SOLID);
        // SOLID colours every vertex white at the given alpha, with ordinary alpha blending. It
        // uses the image's matrix, so the marker coordinates line up with the picture.
        GLES20.glUseProgram(program.getProgramId());
        GLES20.glUniform4f(program.getLocation("b"), 1f, 1f, 1f, alpha);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUniformMatrix3fv(program.getLocation("dg"), 1, false,
                matrix.getArray(), 0);

        // ratio = height/width shrinks x offsets so circles and arrowheads stay round on a
        // non-square image; 1000x500 gives 0.5.
        float ratio = (float) height / width;


        // scratchVertexBuffer is allocated in onSurfaceCreated and reused; clear resets position
        // and limit for this call.
        scratchVertexBuffer.clear();
        int count = 0;

        for (Heal heal : heals) {
            // Map 0,1 to -1,1.
            float targetX = heal.getTargetX() * 2 - 1;
            float targetY = heal.getTargetY() * 2 - 1;
            float sourceX = heal.getSourceX() * 2 - 1;
            float sourceY = heal.getSourceY() * 2 - 1;
            // Doubled for the same mapping: a radius of 0.1 in uv is 0.2 in clip units.
            float size = heal.getSize() * 2;
            // putCircle writes line vertices into the buffer and returns how many it added; count
            // collects the total for glDrawArrays.
            count += CircleGeometry.putCircle(scratchVertexBuffer, targetX, targetY, size, ratio);
            if (! heal.isDelete()) {
                // Builds the unit direction from the source to the target, which orients the
                // arrowhead at the target.
                float orientationX = targetX - sourceX;
                float orientationY = targetY - sourceY;
                float distance = (float) Math.sqrt(orientationY * orientationY + orientationX *
                        orientationX);
                orientationX = orientationX / distance;
                orientationY = orientationY / distance;
                float endX;
                float endY;
                // When the centres are more than two radii apart, both ends of the line are pulled
                // in by one radius, with the x offset scaled by ratio, so the line runs between
                // the circle edges. Otherwise it joins the two centres.
                if (distance > 2 * size) {
                    float offsetX = orientationX * size * ratio;
                    targetX = targetX - offsetX;
                    float offsetY = orientationY * size;
                    targetY = targetY - offsetY;
                    endX = offsetX + sourceX;
                    endY = offsetY + sourceY;
                } else {
                    endY = sourceY;
                    endX = sourceX;
                }
                // These eight vertices form four GL_LINES segments: target to arrow corner A, A to
                // corner B, B back to the target, and a shaft from 0.1 behind the target to the
                // end point. Corners are written twice because each segment needs its own pair.
                scratchVertexBuffer.put(targetX);
                scratchVertexBuffer.put(targetY);

                for (int i = 0; i < 2; i++) {
                    scratchVertexBuffer.put(targetX - (orientationY * 0.5f + orientationX) * 0.1f * ratio);
                    scratchVertexBuffer.put(targetY - (orientationY - 0.5f * orientationX) * 0.1f);
                }
                for (int i = 0; i < 2; i++) {
                    scratchVertexBuffer.put(targetX - (orientationX - orientationY * 0.5f) * 0.1f * ratio);
                    scratchVertexBuffer.put(targetY - (orientationX * 0.5f + orientationY) * 0.1f);
                }
                scratchVertexBuffer.put(targetX);
                scratchVertexBuffer.put(targetY);
                scratchVertexBuffer.put(targetX - orientationX * 0.1f * ratio);
                scratchVertexBuffer.put(targetY - orientationY * 0.1f);
                scratchVertexBuffer.put(endX);
                scratchVertexBuffer.put(endY);
                count += 8;
                count += CircleGeometry.putCircle(scratchVertexBuffer, sourceX, sourceY, size,
                        ratio);
            }
            // When fewer than 512 floats (256 vertices) of the 20000-float buffer remain, the
            // lines so far are drawn and the buffer and count reset before the next heal.
            if (scratchVertexBuffer.capacity() - scratchVertexBuffer.position() < 512) {
                scratchVertexBuffer.flip();
                GLES20.glVertexAttribPointer(program.getLocation("df"), 2, GLES20.GL_FLOAT, false,
                        0, scratchVertexBuffer);
                GLES20.glEnableVertexAttribArray(program.getLocation("df"));
                GLES20.glDrawArrays(GLES20.GL_LINES, 0, count);
                count = 0;
                scratchVertexBuffer.clear();
            }
        }

        // Draws whatever the last heals left; flip sets the limit to the written floats and the
        // position to 0.
        scratchVertexBuffer.flip();
        GLES20.glVertexAttribPointer(program.getLocation("df"), 2,
                GLES20.GL_FLOAT, false, 0, scratchVertexBuffer);
        GLES20.glEnableVertexAttribArray(program.getLocation("df"));

        // Draws with count vertices, the number of vertex pairs put into the buffer since the last
        // draw.
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, count);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Draws src with program, an identity matrix and no second texture or table; every quad pass
     * of the pyramids goes through it.
     */
    public final void drawPass(Texture src, ShaderProgram program) {
        drawTexture(src, null, null, null, program);
    }

    /**
     * Draws a full screen quad with the given program and inputs to the bound framebuffer.
     */
    public final void runShader(Texture input, Texture second, Texture lut, Matrix3f matrix,
                           Matrix3f matrix2, ShaderProgram program, boolean transparent, float amount, float...
                                   parameters) {

        // Bind the shader to be used
        GLES20.glUseProgram(program.getProgramId());

        // Parameters fill the vec4 uniform b, and cb as well when more than four are given.
        // Exactly four or eight values are used as passed; any other count is copied into eight
        // zeros, so (0.5) becomes b = (0.5, 0, 0, 0). More than eight makes System.arraycopy throw
        // IndexOutOfBoundsException.
        float[] p = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        if (parameters.length == 4 || parameters.length == 8) {
            p = parameters;
        } else {
            System.arraycopy(parameters, 0, p, 0, parameters.length);
        }
        // Every program receives the same uniform calls whether it declares them or not, which
        // forms the contract with the shaders. aq is the amount, b and cb the parameters, a, bi
        // and v the textures on units 0, 1 and 2. h is the input size, bo the input width/256 and
        // ap the table size. dj is the colour matrix, hp saturation and vibrance, ar the white
        // point, dg and dh the matrices, ex the frame count.
        GLES20.glUniform1f(program.getLocation("aq"), amount);
        GLES20.glUniform4fv(program.getLocation("b"), 1, p, 0);
        if (parameters.length > 4) {
            GLES20.glUniform4fv(program.getLocation("cb"), 1, p, 4);
        }

        // Blending is on only for transparent draws and is turned off again afterwards, so other
        // passes overwrite their target.
        if (transparent) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        if (input != null) {
            // Set the active texture to image to slot 0
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input.textureId);
            GLES20.glUniform1i(program.getLocation("a"), 0); // Has to match GL_TEXTURE{i}

            GLES20.glUniform2f(program.getLocation("h"), input.width,
                    input.height);
            // Integer division: a 1024-wide input gives 4, and anything under 256 wide gives 0.
            // HISTO_SUM_GATHER loops over that many strips.
            GLES20.glUniform1i(program.getLocation("bo"), (input.width / 256));
        }

        if (second != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, second.textureId);
            GLES20.glUniform1i(program.getLocation("bi"), 1); // Has to match GL_TEXTURE{i}
        }
        if (lut != null) {

            // Render lut
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lut.textureId);
            GLES20.glUniform1i(program.getLocation("v"), 2); // Has to match GL_TEXTURE{i}
            // ap is always 1024 here; the shader helpers use it to land on texel centres of the
            // table.
            GLES20.glUniform1f(program.getLocation("ap"), 1024);
        }

        GLES20.glUniform2f(program.getLocation("ar"), whitePointX, whitePointY);
        GLES20.glUniformMatrix3fv(program.getLocation("dj"), 1, false, colorMatrix, 0);
        GLES20.glUniform2f(program.getLocation("hp"), saturation, vibrance);


        if (matrix != null) {
            GLES20.glUniformMatrix3fv(program.getLocation("dg"), 1, false, matrix.getArray(), 0);
        } else {
            // Without a matrix, dg is the identity and the quad fills the bound target exactly.
            GLES20.glUniformMatrix3fv(program.getLocation("dg"), 1, false,
                    new float[]{1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f}, 0);
        }


        if (matrix2 != null) {
            GLES20.glUniformMatrix3fv(program.getLocation("dh"), 1, false, matrix2.getArray(), 0);
        }

        GLES20.glUniform1f(program.getLocation("ex"), frameCount);

        // Configure vertex coordinates
        GLES20.glVertexAttribPointer(program.getLocation("df"), 2,
                GLES20.GL_FLOAT, false, 0, quadBuffer);

        GLES20.glEnableVertexAttribArray(program.getLocation("df"));

        checkGlError();
        // Framebuffer completeness is checked only while a capture is pending, like checkGlError.
        if (captureRequest != null) {
            int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                FeedbackHelpers.recordException(new RuntimeException("Fbo incomplete: 0x" + Integer.toHexString(status)));
            }
        }
        checkGlError();
        // Render 4 corners texture
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        checkGlError();

        if (transparent) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        // Units 1 and 2 are unbound after the draw and unit 0 is made active again, so a later
        // glBindTexture with no glActiveTexture affects unit 0.
        if (second != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        if (lut != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        if (second != null || lut != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    /**
     * Select shader and set up parameters then draw texture to currently bound framebuffer.
     */
    public final void drawTexture(Texture input, Texture second, Texture lut, Matrix3f matrix,
                             ShaderProgram program) {
        // Forwards with amount 0 and b all zeros.
        runShaderWithParams(input, second, lut, matrix, program, 0f, 0f, 0f, 0f, 0f);
    }

    public final void runShaderWithParams(Texture input, Texture second, Texture lut, Matrix3f matrix,
                                    ShaderProgram program, float amount, float... parameters) {
        // Passes no crop matrix and draws without blending.
        runShader(input, second, lut, matrix, null, program, false, amount, parameters);
    }

    public final Framebuffer computeHistogram(Texture src) {

        // Widens the gather target to whole 256-pixel strips: a 1000-wide source gives
        // ceil(3.90625) = 4 strips, 1024 pixels, so HISTO_SUM_GATHER later gets bo = 4.
        int width = (int) Math.ceil(src.width / (float) FIXED_PYRAMID_SIZE) * FIXED_PYRAMID_SIZE;
        int height = src.height;
        if (this.histogramPyramid != null && ! this.histogramPyramid[0].texture.hasSize(width,
                height)) {
            for (Framebuffer framebuffer : this.histogramPyramid) {
                framebuffer.release();
            }
            this.histogramPyramid = null;
        }

        // Create pyramid

        if (this.histogramPyramid == null) {
            // Create the pyramid whenever the size changes
            ArrayList<Framebuffer> nextStep = new ArrayList<>();
            nextStep.add(new Framebuffer(width, height));
            // Halves with integer division until one row remains: 1080 rows give 540, 270, 135,
            // 67, 33, 16, 8, 4, 2 and 1, so the pyramid has 11 levels.
            while (height > 1) {

                height = height / 2;
                nextStep.add(new Framebuffer(FIXED_PYRAMID_SIZE, height, GLES30.GL_RGBA32F, GLES20
                        .GL_RGBA, GLES20.GL_FLOAT));
            }
            this.histogramPyramid = nextStep.toArray(new Framebuffer[0]);
        }

        if (this.cumulativeTarget == null) {
            this.cumulativeTarget = new Framebuffer(FIXED_PYRAMID_SIZE, 1, GLES30.GL_RGBA32F, GLES20.GL_RGBA, GLES20.GL_FLOAT);
        }

        // Gather histogram bins
        this.histogramPyramid[0].bind(false);
        // Clears to transparent black so every count starts at zero; this clear colour also serves
        // the later clears in this method.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        // Additive (ONE, ONE) blending makes every point add its 1/256 to the bin it lands on.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        ShaderProgram histoShader = shaderPrograms.get(ShaderName.HISTOGRAM_GATHER);
        GLES20.glUseProgram(histoShader.getProgramId());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, src.textureId);
        GLES20.glUniform1i(histoShader.getLocation("a"), 0);
        GLES20.glUniform3f(histoShader.getLocation("bo"), FIXED_PYRAMID_SIZE, src.width, src.height);
        // Render points without a vertex buffer
        GLES20.glDisableVertexAttribArray(0);
        // Attribute 0 is off because HISTOGRAM_GATHER reads only gl_VertexID. One point is drawn
        // per pixel and channel: a 1000x750 source means 3,000,000 points.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, src.width * 4 * src.height);

        GLES20.glDisable(GLES20.GL_BLEND);

        this.histogramPyramid[1].bind(false);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Level 1 folds the strips into 256 bins, and each later level reduces rows with
        // HISTO_SUM_VERTICAL until the one-row last level holds the totals.
        drawPass(this.histogramPyramid[0].texture, shaderPrograms.get(ShaderName.HISTO_SUM_GATHER));
        ShaderProgram histoSumShader = shaderPrograms.get(ShaderName.HISTO_SUM_VERTICAL);
        for (int i = 2; i < this.histogramPyramid.length; i++) {
            this.histogramPyramid[i].bind(false);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            drawPass(this.histogramPyramid[i - 1].texture, histoSumShader);
        }
        this.histogramResult = this.histogramPyramid[this.histogramPyramid.length - 1].texture;
        this.cumulativeTarget.bind(false);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // CUMULATE turns the final row into running sums in cumulativeTarget, which is also
        // returned; the plot in renderFrame uses histogramResult instead.
        drawPass(this.histogramResult, shaderPrograms.get(ShaderName.CUMULATE));

        return this.cumulativeTarget;
    }

    public final int getTotalOrientation() {
        // Sum of orientation and baseOrientation, passed to crop.applyTransform.
        return orientation + baseOrientation;
    }

    /**
     * Builds the matrix placing the image in the output.
     *
     * @param isThumbnail when false the image is flipped vertically.
     * @param rotation    Extra rotation in degrees.
     */
    public final Matrix3f buildMatrix(Texture src, boolean isThumbnail, int rotation) {
        // android.renderscript.Matrix3f post-multiplies on each call, so a vertex meets these
        // steps in reverse order. The final y scale by height/width shapes the quad to the image
        // first; the flip, mirror and view placement at the top come last.
        Matrix3f matrix = new Matrix3f();
        if (! isThumbnail) {
            // Flip as gl has origo at bottom left
            matrix.scale(1f, - 1f);
        }
        if (mirrored) {
            matrix.scale(- 1, 1);
        }
        // Centres on the midpoint of the pan..zoom band: pan 0 and zoom 0.8 give zoom + pan - 1 =
        // -0.2, the clip position of 0.4.
        matrix.translate(zoomX - panX + 2 * panX - 1, zoomY - panY + 2 * panY - 1);
        // Scaling y by width/height removes the view's aspect so x and y share one unit; on a
        // 1080x1920 view, y is scaled by 0.5625.
        matrix.scale(1, viewWidth / (float) viewHeight);

        matrix.rotate(orientation + extraRotation);

        int displayWidth = src.width;
        int displayHeight = src.height;

        if (crop != null) {
            float srcWidth = displayWidth;
            // With a crop, the displayed size comes from fractions of the source width: 4000 wide
            // with cropX 0.5 and cropY 0.25 gives 2000x1000. Without a crop, width and height swap
            // when orientation % 180 is 90.
            displayHeight = (int) (crop.cropY * srcWidth);
            displayWidth = (int) (srcWidth * crop.cropX);
        } else if (orientation % 180 == 90) {
            int tmp = displayWidth;
            displayWidth = displayHeight;
            displayHeight = tmp;
        }
        if (rotation != 0) {
            // A non-zero rotation first scales by the displayed height/width, 0.5 for 2000x1000.
            float ratio = (float) displayHeight / displayWidth;
            matrix.scale(ratio, ratio);
            matrix.rotate(rotation);
        }
        // For a 1080x1920 view and a 4000x3000 image, fill = 1.78 * 1.33 = 2.37, so the image
        // fills the height. The value is never below 1.
        if (fillMode) {
            // Calculate screen and image factor and set appropriate zoom
            float fill = Math.max(1,
                    (float) viewHeight / viewWidth * displayWidth / displayHeight);
            matrix.scale(fill, fill);
        } else if (userScale != 1f && crop == null) {
            // A user scale applies only without a crop; otherwise fitScale applies when it is not
            // 1.
            matrix.scale(userScale, userScale);
        } else if (fitScale != 1f) {
            matrix.scale(fitScale, fitScale);
        }
        if (crop != null) {
            // Enlarges the crop to fill the view by 1/cropX: cropX 0.5 doubles the scale.
            float cropScale = 1 / crop.cropX;
            matrix.scale(cropScale, cropScale);
        }
        matrix.scale(placement.scale, placement.scale);

        matrix.translate(placement.offsetX, placement.offsetY);

        if (crop != null) {
            // The crop offset comes after the placement offset in this list, so it acts on the
            // vertex before the placement does.
            matrix.translate(crop.x, crop.y);
        }

        // Applied first to each vertex, this turns the -1..1 square into the image's aspect, 0.75
        // for 4000x3000.
        matrix.scale(1f, src.height / (float) src.width);
        return matrix;
    }

    public final int getDisplayHeight() {
        int inputHeight;
        if (this.crop != null) {
            // Uses the field inputTexture; with a crop the height is width*cropY, so a 4000-wide
            // image with cropY 0.25 gives 1000. Orientation is not considered.
            inputHeight = (int) (inputTexture.width * this.crop.cropY);
        } else {
            inputHeight = inputTexture.height;
        }
        return inputHeight;
    }

    /**
     * Compares the used view area's aspect with the image's and scales the image to fit. On a full
     * 1080x1920 view (ratio 1.78), a 1000x4000 image (ratio 4) gets 1.78*1000/4000 = 0.44, while a
     * 3000x4000 image gets zoomX - panX = 1.
     */
    public final void updateFitScale() {
        int imageWidth = inputTexture.width;
        int imageHeight = inputTexture.height;

        if (crop != null) {
            // Takes the height from the uncropped width before the width is cropped; the *=
            // truncates through its implicit int cast.
            imageHeight = (int) (imageWidth * crop.cropY);
            imageWidth *= crop.cropX;
        } else if (orientation % 180 == 90) {
            int tmp = imageWidth;
            imageWidth = imageHeight;
            imageHeight = tmp;
        }

        float screenFactor = viewHeight * (zoomY - panY)
                / (viewWidth * (zoomX - panX));
        float imageFactor = imageHeight / (float) imageWidth;
        if (screenFactor < imageFactor) {
            fitScale = (zoomX - panX) * (screenFactor * imageWidth
                    / imageHeight);
        } else {
            fitScale = zoomX - panX;
        }
    }

    public final void setHalfAndHalf(boolean halfAndHalf) {
        // Locks the renderer, the monitor onDrawFrame holds while rendering, so the change lands
        // between frames; the other setters below do the same.
        synchronized (this) {
            this.halfAndHalf = halfAndHalf;
        }
    }

    public final ShaderProgram getShader(ShaderName name) {
        return this.shaderPrograms.get(name);
    }

    public final void setHeals(Heal[] heals, Heal selectedHeal) {
        synchronized (this) {
            this.heals = heals;
            Heal newSelectedHeal = null;
            // Keeps the selection only if an equal heal is still present, storing the object
            // passed in rather than the array element. healsDirty makes the next frame rebuild the
            // heal pyramid.
            for (Heal heal : heals) {
                if (heal.equals(selectedHeal)) {
                    newSelectedHeal = selectedHeal;
                    break;
                }
            }
            this.selectedHeal = newSelectedHeal;
            this.healsDirty = true;
        }
    }

    public final void loadImage(Bitmap frame, int orientation) {
        Log.d("editrenderer", "loadImage");
        // The bitmap is uploaded on the next onDrawFrame; width and height are set now so layout
        // code can use them before that.
        inputTexture.pendingBitmap = frame;
        inputTexture.width = frame.getWidth();
        inputTexture.height = frame.getHeight();

        this.baseOrientation = orientation;
        this.orientation = orientation;
    }

    public final void setUserScale(float scale) {

        // Zero or negative values fall back to 1, which buildMatrix treats as no user scale.
        if (scale > 0) {
            userScale = scale;
        } else {
            userScale = 1f;
        }
    }

    public final void setCropRect(float x, float y, float width, float height) {
        synchronized (this) {
            cropRect = new RectF(x, y, width, height);
        }
    }

    public final void setPaused(boolean paused) {
        synchronized (this) {
            this.paused = paused;
        }
    }

    public final void setSurfaceTexture(SurfaceTexture surfaceTexture, int rotation, int width, int height) {
        Log.d("editrenderer", "setSurfaceTexture");
        // Stores the size upright: a 1920x1080 surface with rotation 90 becomes 1080x1920. Both
        // orientation fields are then set to 0.
        if (rotation % 180 == 90) {
            int tmp = height;
            height = width;
            width = tmp;
        }
        // The surface is attached on the next onDrawFrame through upload.
        inputTexture.pendingSurface = surfaceTexture;
        inputTexture.width = width;
        inputTexture.height = height;
        this.baseOrientation = 0;
        this.orientation = 0;
    }

    /**
     * Runs once per frame on the GL thread. It uploads pending inputs and copies a surface frame
     * into a 2D texture. Then, under the lock, it first serves a pending capture at the capture
     * size, with the view size switched for that render, and finally renders to the screen at a
     * size fitted to the used view area.
     */
    @Override
    public final void onDrawFrame(GL10 glUnused) {
        // Pending bitmaps or surfaces and the lookup table are uploaded first, outside the lock.
        inputTexture.upload();
        lutTexture.upload();


        Texture preloadTexture = inputTexture;
        // A surface input is drawn through EXTERNAL into externalTarget, flipped in y by dg =
        // diag(1, -1, 1) and moved by the surface transform ik, so everything after works on an
        // ordinary 2D texture.
        if ((preloadTexture.surface != null || preloadTexture.pendingSurface != null)) {
            if (externalTarget == null) {
                externalTarget = new Framebuffer(preloadTexture.width, preloadTexture.height);
            }
            // The copy target is reconfigured with its existing formats whenever the input size no
            // longer matches.
            if (!externalTarget.texture.hasSize(inputTexture.width, inputTexture.height)) {
                Texture origin = externalTarget.texture;
                origin.configure(inputTexture.width, inputTexture.height, origin.internalFormat, origin.format, origin.type);
            }
            externalTarget.bind(false);
            ShaderProgram externalShader = shaderPrograms.get(ShaderName.EXTERNAL);
            GLES20.glUseProgram(externalShader.getProgramId());
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, inputTexture.textureId);
            GLES20.glUniform1i(externalShader.getLocation("a"), 0);
            GLES20.glUniformMatrix3fv(externalShader.getLocation("dg"), 1, false, new float[]{1f, 0f, 0f, 0f, -1f, 0f, 0f, 0f, 1f}, 0);
            GLES20.glUniformMatrix4fv(externalShader.getLocation("ik"), 1, false, inputTexture.transform, 0);
            GLES20.glVertexAttribPointer(externalShader.getLocation("df"), 2, GLES20.GL_FLOAT, false, 0, quadBuffer);
            GLES20.glEnableVertexAttribArray(externalShader.getLocation("df"));
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            preloadTexture = externalTarget.texture;
        }
        synchronized (this) {
            if (captureRequest != null) {
                checkGlError();
                int frameWidth = preloadTexture.width;
                int frameHeight = preloadTexture.height;
                // Example: 4000x3000 with previewDownscale 1000 gives 1000x750, computed in float
                // before truncating.
                if (previewDownscale > 0) {
                    frameHeight = (int) ((float) (frameHeight * previewDownscale) / frameWidth);
                    frameWidth = previewDownscale;
                }
                int captureWidth, captureHeight;
                // Orientation 90 or 270 swaps the capture size. A crop then derives it from the
                // resulting width: 750 wide with cropX 0.8 and cropY 0.6 gives 600x450.
                if (orientation % 180 == 90) {
                    captureWidth = frameHeight;
                    captureHeight = frameWidth;
                } else {
                    captureWidth = frameWidth;
                    captureHeight = frameHeight;
                }
                if (crop != null) {
                    captureHeight = (int) (crop.cropY * captureWidth);
                    captureWidth = (int) (captureWidth * crop.cropX);
                }
                // captureTarget is reconfigured to an RGBA byte texture of this size on every
                // capture.
                captureTarget.texture.configure(captureWidth, captureHeight, GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
                checkGlError();
                // The capture pass uses the capture size as its view size, because buildMatrix and
                // updateFitScale read viewWidth and viewHeight. The on-screen size comes back after it.
                int screenWidth = viewWidth, screenHeight = viewHeight;
                viewWidth = captureWidth;
                viewHeight = captureHeight;
                // Renders the capture with neutralSize and isThumbnail set: no overlays and no
                // vertical flip. The frame size is passed for the heal pyramids.
                renderFrame(captureTarget, preloadTexture, captureRequest, frameWidth, frameHeight, true, true);
                viewWidth = screenWidth;
                viewHeight = screenHeight;
                // Clearing the request stops the capture-only error checks, and the next frame
                // does not capture again.
                captureRequest = null;
            }
            int width = preloadTexture.width;
            int height = preloadTexture.height;

            // Fits the texture's aspect into the used view area: a 4000x3000 texture on a full
            // 1080x1920 view has ratio 1.33 against 0.56, so the width stays 1080 and the height
            // becomes 1080/1.33 = 810. rawImage uses the texture size instead.
            float textureRatio = (float) width / height;
            int usedWidth = (int) ((zoomX - panX) * viewWidth);
            int usedHeight = (int) ((zoomY - panY) * viewHeight);
            float viewRatio = (float) (usedWidth) / usedHeight;

            if (rawImage) {
                usedWidth = width;
                usedHeight = height;
            } else if (textureRatio > viewRatio) {
                usedHeight = (int) (usedWidth / textureRatio);
            } else {
                usedWidth = (int) (textureRatio * usedHeight);
            }

            // On-screen render with overlays allowed and the vertical flip on; its size also sizes
            // the heal pyramids.
            renderFrame(null, preloadTexture, null, usedWidth, usedHeight, false, false);
            if (countFrames) {
                frameCount++;
            }
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        Log.d("editrenderer", "onSurfaceCreated");
        // Logs the GL version, shading language, vendor, renderer and extensions. When an
        // analytics instance exists, the renderer name is also recorded as a user property.
        String version = GLES20.glGetString(GLES20.GL_VERSION);
        String shadingLanguageVersion = GLES20.glGetString(GLES20.GL_SHADING_LANGUAGE_VERSION);
        String vendor = GLES20.glGetString(GLES20.GL_VENDOR);
        String rendererName = GLES20.glGetString(GLES20.GL_RENDERER);
        String extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        FeedbackHelpers.logInfo(version);
        FeedbackHelpers.logInfo(shadingLanguageVersion);
        FeedbackHelpers.logInfo(vendor);
        FeedbackHelpers.logInfo(rendererName);
        FeedbackHelpers.logInfo(extensions);
        if (Analytics.firebaseAnalytics != null) Analytics.firebaseAnalytics.setUserProperty("renderer", rendererName);

        int[] range = new int[2];
        // Logs the aliased point size range; computeHistogram draws its histogram as GL_POINTS of
        // size 1.
        GLES20.glGetIntegerv(GLES20.GL_ALIASED_POINT_SIZE_RANGE, range, 0);
        FeedbackHelpers.logInfo("Point size range: " + range[0] + "-" + range[1]);

        int[] precision = new int[1];
        FeedbackHelpers.logInfo("Printing precision for vertex, fragment { float, int { low, medium, high { min-max precision }}}");
        int[] shaderTypes = new int[]{GLES20.GL_VERTEX_SHADER, GLES20.GL_FRAGMENT_SHADER};
        // Logs range and precision for both shader stages and six float and int precision kinds,
        // twelve lines in all.
        for (int shaderType : shaderTypes) {
            // Float, int
            int[] precisionTypes = new int[]{GLES30.GL_LOW_FLOAT, GLES30.GL_MEDIUM_FLOAT, GLES30.GL_HIGH_FLOAT, GLES30.GL_LOW_INT, GLES30.GL_MEDIUM_INT, GLES30.GL_HIGH_INT};
            for (int precisionType : precisionTypes) {
                GLES20.glGetShaderPrecisionFormat(shaderType, precisionType, range, 0, precision, 0);
                FeedbackHelpers.logInfo(shaderType + ":" + precisionType + ": " + range[0] + "-" + range[1] + " " + precision[0]);
            }
        }


        // Eight floats in a direct native-order buffer; flip sets position 0 and limit 8 so GL
        // reads from the start.
        quadBuffer = ByteBuffer.allocateDirect(QUAD_VERTICES.length * Float.BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        quadBuffer.put(QUAD_VERTICES);
        quadBuffer.flip();

        // 80000 bytes hold 20000 floats, or 10000 two-float vertices, for drawHeals.
        scratchVertexBuffer = ByteBuffer.allocateDirect(80000).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // Programs compile here because a GL context now exists.
        for (ShaderProgram program : shaderPrograms.values()) {
            program.build();
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 glUnused, int width, int height) {
        Log.d("editrenderer", "onSurfaceChanged");
        // The view size is stored even when zero, but the thumbnail target is configured only for
        // a size other than zero.
        viewWidth = width;
        viewHeight = height;
        if (width != 0 && height != 0) {
            // Create off screen texture
            thumbnailTarget.texture.configure(width, height, GLES20.GL_RGB, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE);
        }
    }
}
