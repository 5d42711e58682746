package com.renlavex.divetru.renderer;

/**
 * Holds GLSL sources for the edit passes. The LUT helpers in SHADER_SUPPORT read a three-row table
 * (fa = 3, rows centred at fb, fc, fd = 1/6, 1/2, 5/6): as uses row 0, av row 1 and dk row 2,
 * always the red channel. ab and ac are the sRGB decode and encode, with 0.5 ↔ about 0.214. dt is
 * a 5×5 blur whose weights are the outer product of (1, 4, 6, 4, 1) and sum to 256, with its step
 * set by dv in texels.
 */
public class EditRenderer {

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
     * Each program is a vertex source, a fragment source and optional extra sources. Swizzle sets
     * xyzw, rgba and stpq name the same components, so g.s, g.x and g.r are interchangeable, but
     * one swizzle must not mix sets. The shared vertex stage takes df over the [−1, 1] quad and
     * sets c = df·0.5 + 0.5: df = (−1, −1) gives c = (0, 0) and (1, 1) gives (1, 1). dg is a 3×3
     * homogeneous transform whose third row becomes w, so it may carry projective terms; with an
     * identity dg the quad fills the viewport. SHADER_SUPPORT has no #version line, which makes it
     * GLSL ES 1.00, and only 1.00 entries list it.
     */
    public enum ShaderName {
        /**
         * Plain copy of texture a at c.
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
         * ik multiplies (u, v, 0, 1), so only its first, second and fourth columns affect c, and
         * only x and y of the product are kept. The samplerExternalOES type requires the
         * GL_OES_EGL_image_external extension line.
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
         * ca is df passed through dh. Fragments where either component of ca leaves [−1, 1] are
         * discarded, leaving the target pixel untouched. c is not transformed by dh, so sampling
         * follows the quad while dh only moves the cut-out.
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
         * Takes a where c.x + c.y > 1, the triangle above the anti-diagonal in texture space, and
         * bi elsewhere: (0.7, 0.6) reads a, while (0.5, 0.5), on the line itself, reads bi.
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
         * Stops after the forward half of WHITEBALANCE, leaving LUT-encoded ProPhoto values in rgb
         * and alpha from the input.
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
         * Encodes like COLORSPACE, then writes grey from 0.30/0.59/0.11 weights (summing to 1)
         * into r, g and b, with alpha 1. This is the channel layout STATS reduces: min from x, max
         * from y, mean from z and w.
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
         * Channels have fixed roles that repeat passes keep: x is reduced by min, y by max, and z
         * and w by mean. STATS_SETUP writes grey into x, y and z and 1 into w in that layout. The
         * four samples sit one texel of size h diagonally around c: i.st, i.xw, i.bg and i.pq are
         * (+,+), (+,−), (−,+) and (−,−).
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
         * Per-channel minimum of the same four diagonal samples that STATS uses.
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
         * Per-channel maximum; i.rg, i.sq, i.zy and i.ba are the same four diagonal offsets as in
         * STATS.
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
         * Per-channel mean of the four diagonal samples.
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
         * One blur pass with dt; h must be the texel size of a for the kernel to span five texels.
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
         * a minus the blur of bi, with h setting the blur's step on bi. Results may be negative,
         * and a fixed-point colour buffer clamps them to 0.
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
         * Undoes LAPLACE when given the same bi and h: with a = 0.6 and a blur of 0.45, LAPLACE
         * stores 0.15 and this returns 0.15 + 0.45 = 0.6.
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
         * Pixels outside the circle pass through unchanged. The x offset is scaled by h.x/h.y so
         * the circle is round in pixels, with aq measured in height units: for h = (2000, 1000),
         * an offset of 0.1 in x counts as 0.2. Inside, the source point is c − b.xy + b.zw, i.e.
         * the same displacement taken from b.zw, so b = (0.5, 0.5, 0.2, 0.3) and c = (0.52, 0.5)
         * read (0.22, 0.3). The bilinear blend snaps to the texel centre at or below that point:
         * with h.x = 100 and x = 0.237, (0.237 − 0.005)·100 = 23.2, so the weight is 0.2 and the
         * base is 0.235, the centre of texel 23. Every fetch lands on a texel centre, so the blend
         * does not depend on the sampler's own filtering.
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
         * Same aspect-corrected circle test as HEAL; inside it writes (0, 0, 0, 0), including
         * alpha.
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
         * Fills every covered pixel with b; no texture is read.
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
         * Per-pixel cost stored in z, with the pixel's own coordinate kept in x and y so MIN_Z can
         * carry it along. The base cost is the summed absolute Laplacian (4·centre minus the left,
         * right, up and down neighbours) over r, g and b. Up to 0.05 more is added as the plain uv
         * distance from b.xy grows from 4·b.z to 6·b.z, with no aspect correction here. A further
         * 0.5 is added within 4/256 = 0.015625 of any edge in texture space, whatever the size;
         * that is 16 pixels on a 1024 wide input.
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
         * Of the four diagonal samples, keeps the whole texel with the smallest z, so the x and y
         * written by HEAL_POS_EDGE travel with their cost. Ties go to the first match in the order
         * j, k, l, m. ds is the minimum of those same four values, so one branch always matches.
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
         * Only z changes: it gathers taps from 1 to 19 steps on each side along b.xy, each step
         * being one texel scaled by b.xy, so b.xy = (1, 0) steps one texel in x. The other
         * channels are copied from the centre sample.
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
                "    dz.p *= 0.05;\n" +
                "\n" +
                "\tgl_FragColor = dz;\n" +
                "}\n", null),
        /**
         * Runs without vertex attributes. Each vertex is one (pixel, channel) pair decoded from
         * gl_VertexID, so a draw covering the whole input needs 4 × bo.y × bo.z points. br is the
         * channel: 0 red, 1 green, 2 blue, 3 luma with 0.30/0.59/0.11 weights. bs is the pixel
         * index, bt its column, and bu, bv its texture coordinate. For example, with bo.y = 4,
         * index 22 gives br = 2, bs = 5, bt = 1, bu = 0.25 and bv = 1/bo.z. The point's x is the
         * column group floor(bt/bo.x) plus the channel value scaled by (bo.x − 1)/bo.x, all
         * divided by ceil(bo.y/bo.x) groups. Its y is bv, and both are then mapped into clip space
         * against bo.y and bo.z. Each point carries 1/256 in exactly one output channel: red,
         * green or blue for br 0 to 2, and alpha for the luma case. Both stages are GLSL ES 3.00,
         * which gl_VertexID needs, so the ES 1.00 SHADER_SUPPORT cannot join this program and
         * includes stays null.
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
         * Folds bo equal-width strips of a onto one strip by adding them, with no averaging. With
         * bo = 4 and c.x = 0.5, x is read at 0.125, 0.375, 0.625 and 0.875. Each x is read at c.y
         * ± 0.25/h.y, giving 2·bo fetches per pixel. The sums can exceed 1, so they only survive
         * in a target that holds values above 1. highp is used when the fragment stage supports
         * it.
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
         * Adds, not averages, the samples 0.25 texel above and below c, so totals grow with each
         * pass, as in HISTO_SUM_GATHER.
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
         * Exclusive prefix sum over 256 bins: output pixel n (c.x = (n + 0.5)/256) adds bins 0 to
         * n − 1, because bin bq counts only when bq + 0.6 ≤ n + 0.5. Pixel 0 therefore gets zero
         * and pixel 3 gets bins 0, 1 and 2. Bin bq is read at ((bq + 0.5)/h.x, 0), the centre of
         * texel bq on the first row, and the total is divided by 256.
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
         * Each of r, g and b reads the matching channel of v. The input value is mapped from 0–1
         * to 0.5/256 … 255.5/256, the first and last texel centres of a 256 wide table. hn starts
         * as a copy of g, so alpha passes through and aq = 0 returns the input unchanged while aq
         * = 1 returns the curved colour.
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
         * Plots the curve held in row 2 of table a, red channel, read through dk at c.x. ja is the
         * vertical distance to the curve. Within 0.005 the output is (1, 1, 1, 0), between 0.005
         * and 0.01 it is (0, 0, 0, 0), and from 0.01 on it is (0, 0, 0, 1). For example, c.y =
         * 0.503 over a curve value of 0.5 gives (1, 1, 1, 0). dk maps 0 to 0.5/ap and 1 to (ap −
         * 0.5)/ap, so a must be laid out like v elsewhere: three rows, with row centres at 1/6,
         * 1/2 and 5/6.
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
         * Extra sources for the same program, either null or one element; fragment shaders that
         * only declare helpers such as ab, as, dl, q or dt rely on SHADER_SUPPORT being listed
         * here, because their definitions exist nowhere else.
         */
        final String[] includes;

        /**
         * A lone null argument is taken as the varargs array itself, so entries written with null
         * get includes == null, not a one-element array holding null; entries given SHADER_SUPPORT
         * get a new one-element array.
         */
        ShaderName(String vertexShader, String fragmentShader, String... includes) {
            this.vertexShader = vertexShader;
            this.fragmentShader = fragmentShader;
            this.includes = includes;
        }
    }
}
