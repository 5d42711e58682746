/*
 * Stretches an image so that, per channel, its darkest value maps to 0 and its brightest to 1,
 * finding both extremes on the GPU. render first reduces the input to a single minimum pixel: a
 * setup shader draws into the pipeline's first framebuffer, then the holder's levels are walked
 * through a PassRenderCallback. It then repeats this for the maximum. Together these leave the
 * minimum in the left texel and the maximum in the right texel of the 2x1 targets[0]. That texture
 * is then handed to drawPass. When swapped is set, the two targets trade places after each render.
 */
package app.filter;

import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.Framebuffer;
import com.renlavex.divetru.renderer.ShaderProgram;
import com.renlavex.divetru.renderer.Texture;

import app.libraries.TaggedHolder;

public final class AutoStretchFilter extends Filter {

    /**
     * Two 2x1 framebuffers: targets[0] receives this render's minimum (left texel) and maximum
     * (right texel), and targets[1] is given to the callbacks as the second texture, which the
     * final shaders sample as earlier extremes.
     */
    public final Framebuffer[] targets;
    /**
     * When true, render exchanges the targets after drawing; otherwise targets[1] is never written
     * by this class.
     */
    public boolean swapped;
    /**
     * Holder whose value is a Framebuffer array used as reduction levels; render uses this one,
     * not its pipeline argument.
     */
    public final TaggedHolder pipeline;

    public final ShaderProgram minSetupProgram;
    public final ShaderProgram maxSetupProgram;
    public final ShaderProgram minProgram;
    public final ShaderProgram maxProgram;
    public final ShaderProgram minFinalProgram;
    public final ShaderProgram maxFinalProgram;

    public AutoStretchFilter(TaggedHolder pipeline, String... presetKeys) {
        super("AutoStretch", 0, false, null, presetKeys);
        targets = new Framebuffer[]{new Framebuffer(2, 1), new Framebuffer(2, 1)};

        // Each output pixel takes the per-channel minimum of four samples, each offset diagonally
        // by one texel of size 1/h around it.
        minSetupProgram = new ShaderProgram("minSetupShader",
                "#version 100\n\nattribute vec2 df;\n\nuniform mat3 dg;\n\nvarying vec2 c;\n\nvoid main(){\nc=df*.5+.5;\nvec3 di=dg*vec3(df,1.);\ngl_Position=vec4(di.st,0.,di.z);\n}\n",
                "#version 100\nprecision mediump float;\n\nuniform sampler2D a;\nuniform vec2 h;\n\nvarying vec2 c;\n\nvoid main(){\nvec4 i=vec4(1.,1.,-1.,-1.)/h.rgrg;\n\nvec4 j=texture2D(a,c+i.st);\nvec4 k=texture2D(a,c+i.xw);\nvec4 l=texture2D(a,c+i.bg);\nvec4 m=texture2D(a,c+i.pq);\n\nvec4 n=min(min(j,k),min(l,m));\n\ngl_FragColor=n;\n}\n",
                null);
        minProgram = new ShaderProgram("minShader",
                "#version 100\n\nattribute vec2 df;\n\nuniform mat3 dg;\n\nvarying vec2 c;\n\nvoid main(){\nc=df*.5+.5;\nvec3 di=dg*vec3(df,1.);\ngl_Position=vec4(di.st,0.,di.z);\n}\n",
                "#version 100\nprecision mediump float;\n\nuniform sampler2D a;\nuniform vec2 h;\n\nvarying vec2 c;\n\nvoid main(){\nvec4 i=vec4(1.,1.,-1.,-1.)/h.rgrg;\n\nvec4 j=texture2D(a,c+i.st);\nvec4 k=texture2D(a,c+i.xw);\nvec4 l=texture2D(a,c+i.bg);\nvec4 m=texture2D(a,c+i.pq);\n\nvec4 n=min(min(j,k),min(l,m));\n\ngl_FragColor=n;\n}\n",
                null);
        // Same minimum, but when ex exceeds .5 the result becomes mix(n, previous, .9), with
        // previous read from the left texel of bi; e.g. new 0.3 and previous 0.1 give 0.03 + 0.09
        // = 0.12.
        minFinalProgram = new ShaderProgram("minFinalShader",
                "#version 100\n\nattribute vec2 df;\n\nuniform mat3 dg;\n\nvarying vec2 c;\n\nvoid main(){\nc=df*.5+.5;\nvec3 di=dg*vec3(df,1.);\ngl_Position=vec4(di.st,0.,di.z);\n}\n",
                "#version 100\nprecision mediump float;\n\nuniform sampler2D a;\nuniform sampler2D bi;\nuniform vec2 h;\nuniform float ex;\n\nvarying vec2 c;\n\nvoid main(){\nvec4 i=vec4(1.,1.,-1.,-1.)/h.xyxy;\n\nvec4 j=texture2D(a,c+i.rg);\nvec4 k=texture2D(a,c+i.sq);\nvec4 l=texture2D(a,c+i.zy);\nvec4 m=texture2D(a,c+i.ba);\n\nvec4 n=min(min(j,k),min(l,m));\n\nif(ex>.5){\nvec4 ey=texture2D(bi,vec2(.25,.5));\nn=mix(n,ey,.9);\n}\n\ngl_FragColor=n;\n}\n",
                null);

        // Same four diagonal samples as the min shaders, keeping the per-channel maximum instead.
        maxSetupProgram = new ShaderProgram("maxSetupShader",
                "#version 100\n\nattribute vec2 df;\n\nuniform mat3 dg;\n\nvarying vec2 c;\n\nvoid main(){\nc=df*.5+.5;\nvec3 di=dg*vec3(df,1.);\ngl_Position=vec4(di.st,0.,di.z);\n}\n",
                "#version 100\nprecision mediump float;\n\nuniform sampler2D a;\nuniform vec2 h;\n\nvarying vec2 c;\n\nvoid main(){\nvec4 i=vec4(1.,1.,-1.,-1.)/h.xyxy;\n\nvec4 j=texture2D(a,c+i.rg);\nvec4 k=texture2D(a,c+i.sq);\nvec4 l=texture2D(a,c+i.zy);\nvec4 m=texture2D(a,c+i.ba);\n\nvec4 n=max(max(j,k),max(l,m));\n\ngl_FragColor=n;\n}\n",
                null);
        maxProgram = new ShaderProgram("maxShader",
                "#version 100\n\nattribute vec2 df;\n\nuniform mat3 dg;\n\nvarying vec2 c;\n\nvoid main(){\nc=df*.5+.5;\nvec3 di=dg*vec3(df,1.);\ngl_Position=vec4(di.st,0.,di.z);\n}\n",
                "#version 100\nprecision mediump float;\n\nuniform sampler2D a;\nuniform vec2 h;\n\nvarying vec2 c;\n\nvoid main(){\nvec4 i=vec4(1.,1.,-1.,-1.)/h.xyxy;\n\nvec4 j=texture2D(a,c+i.rg);\nvec4 k=texture2D(a,c+i.sq);\nvec4 l=texture2D(a,c+i.zy);\nvec4 m=texture2D(a,c+i.ba);\n\nvec4 n=max(max(j,k),max(l,m));\n\ngl_FragColor=n;\n}\n",
                null);
        // Max counterpart of minFinalProgram, blending with the right texel of bi.
        maxFinalProgram = new ShaderProgram("maxFinalShader",
                "#version 100\n\nattribute vec2 df;\n\nuniform mat3 dg;\n\nvarying vec2 c;\n\nvoid main(){\nc=df*.5+.5;\nvec3 di=dg*vec3(df,1.);\ngl_Position=vec4(di.st,0.,di.z);\n}\n",
                "#version 100\nprecision mediump float;\n\nuniform sampler2D a;\nuniform sampler2D bi;\nuniform vec2 h;\nuniform float ex;\n\nvarying vec2 c;\n\nvoid main(){\nvec4 i=vec4(1.,1.,-1.,-1.)/h.rgrg;\n\nvec4 j=texture2D(a,c+i.st);\nvec4 k=texture2D(a,c+i.xw);\nvec4 l=texture2D(a,c+i.bg);\nvec4 m=texture2D(a,c+i.pq);\n\nvec4 n=max(max(j,k),max(l,m));\n\nif(ex>.5){\nvec4 ey=texture2D(bi,vec2(.75,.5));\nn=mix(n,ey,.9);\n}\n\ngl_FragColor=n;\n}\n",
                null);

        // With min w from v's left texel and max x from its right, y = 1 - 1/(1-w) and aa = 1/z -
        // 1 make a pixel map to (p-w)/(x-w) when b.r and b.s are 1; e.g. w 0.2, x 0.8 give y
        // -0.25, z 0.75, aa 1/3, so p 0.2 becomes 0 and 0.8 becomes 1. b.r scales the black shift
        // and b.s the white gain separately.
        ShaderProgram finalProgram = new ShaderProgram("stretchShader",
                "#version 100\n\nattribute vec2 df;\n\nuniform mat3 dg;\n\nvarying vec2 c;\n\nvoid main(){\nc=df*.5+.5;\nvec3 di=dg*vec3(df,1.);\ngl_Position=vec4(di.st,0.,di.z);\n}\n",
                "#version 100\nprecision mediump float;\n\nuniform sampler2D a;\nuniform sampler2D v;\nuniform vec4 b;\n\nvarying vec2 c;\n\nvoid main(){\nvec4 g=texture2D(a,c);\n\nvec3 w=texture2D(v,vec2(.25,.5)).stp;\nvec3 x=texture2D(v,vec2(.75,.5)).xyz;\n\n\n\n\n\n\n\n\nvec3 y=1.-1./(1.-w);\nvec3 z=(x-1.)*(1.-y)+1.;\nvec3 aa=1./z-1.;\n\ny*=b.r;\naa*=b.s;\n\nvec3 p=g.xyz;\n\np=((p-1.)*(1.-y)+1.)*(1.+aa);\n\ng.rgb=p;\ngl_FragColor=g;\n}\n",
                null);

        // The stretch shader goes in first, ahead of the six reduction shaders; render calls the
        // reduction programs through the fields.
        passes.add(finalProgram);
        passes.add(minSetupProgram);
        passes.add(maxSetupProgram);
        passes.add(minProgram);
        passes.add(maxProgram);
        passes.add(minFinalProgram);
        passes.add(maxFinalProgram);
        this.pipeline = pipeline;
    }

    @Override
    public void render(EditRenderer renderer, Framebuffer[] offscreens, TaggedHolder pipeline,
                       Texture in, Texture out, Preset preset) {
        // Each slider value divided by 100, e.g. 50 becomes 0.5; the same array goes to every
        // shader run in this render.
        float[] weights = new float[presetKeys.size()];
        for (int i = 0; i < presetKeys.size(); i++) {
            String key = presetKeys.get(i);
            weights[i] = preset.getSliderValue(key) / 100.0F;
        }
        TaggedHolder pipe = this.pipeline;

        ((Framebuffer[]) pipe.value)[0].bind(false);
        // Seeds the first reduction level from the input into the framebuffer bound just above;
        // the pass 0 callback then carries the minimum down the levels.
        renderer.runShaderWithParams(in, null, null, null, minSetupProgram, 1, weights);
        pipe.forEachLevel(new PassRenderCallback(this, renderer, weights, 0));

        ((Framebuffer[]) pipe.value)[0].bind(false);
        // The max chain reuses the same level framebuffers, so it runs only after the min chain
        // has written its pixel into targets[0].
        renderer.runShaderWithParams(in, null, null, null, maxSetupProgram, 1, weights);
        pipe.forEachLevel(new PassRenderCallback(this, renderer, weights, 1));

        Framebuffer[] targetsArray = this.targets;
        // targets[0].texture now holds both extremes for this draw.
        drawPass(renderer, offscreens, false, in, targetsArray[0].texture, null, preset);

        // Swapping after the draw lets the next render read these extremes through targets[1],
        // while that render writes into the other buffer.
        if (swapped) {
            Framebuffer tmp = targetsArray[0];
            targetsArray[0] = targetsArray[1];
            targetsArray[1] = tmp;
        }

        renderer.checkGlError();
    }

    @Override
    public Filter setSwapped(boolean swapped) {
        this.swapped = swapped;
        return this;
    }
}
