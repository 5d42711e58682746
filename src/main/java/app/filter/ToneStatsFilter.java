/*
 * Applies a tone curve driven by image statistics. setupPass writes each pixel's luma, taken after
 * ab with weights .30, .59 and .11, into host's first framebuffer. host.forEachLevel then runs a
 * callback that is given this filter, r and the slider values. The main shader, drawn by drawPass
 * as passes[0], reads one texel of this.buffers[0] for a minimum, maximum and pivot and remaps the
 * third component of o's result around them. With swapped set, the two 1 by 1 buffers trade places
 * after each draw.
 */
package app.filter;

import app.libraries.TaggedHolder;

import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.Framebuffer;
import com.renlavex.divetru.renderer.ShaderProgram;
import com.renlavex.divetru.renderer.Texture;


public final class ToneStatsFilter extends Filter {
    public final ShaderProgram setupPass;
    public final TaggedHolder host;
    /**
     * Index 0 is the texture the main pass reads its statistics from.
     */
    public final Framebuffer[] buffers = {new Framebuffer(1, 1), new Framebuffer(1, 1)};
    public final ShaderProgram statsPass;
    public boolean swapped;

    public ToneStatsFilter(TaggedHolder host, String[] toneDeclaration, String... sliders) {
        super("ToneStatsAware", 0, false, null, sliders);

        // The fourth channel holds ac of the luma, so the first three start equal and the fourth
        // carries a separate value.
        setupPass = new ShaderProgram(
                "setupShader",
                vss,
                "#version 100\n" +
                        "precision mediump float;\n" +
                        "\n" +
                        "uniform sampler2D a;\n" +
                        "\n" +
                        "varying vec2 c;\n" +
                        "\n" +
                        "vec3 ab(vec3 g);\n" +
                        "float ac(float cp);\n" +
                        "\n" +
                        "const vec3 dp=vec3(.30,.59,.11);\n" +
                        "\n" +
                        "void main(){\n" +
                        "vec3 p=texture2D(a,c).xyz;\n" +
                        "\n" +
                        "p=ab(p);\n" +
                        "\n" +
                        "float bb=dot(p,dp);\n" +
                        "\n" +
                        "vec4 n=vec4(bb,bb,bb,ac(bb));\n" +
                        "\n" +
                        "gl_FragColor=n;\n" +
                        "}\n",
                toneDeclaration);

        // Combines four diagonal samples: r keeps their minimum r, g their maximum g, and b and a
        // the mean of their b and a. Applied repeatedly to the setup output, this carries the
        // minimum, maximum and means forward.
        statsPass = new ShaderProgram(
                "statsShader",
                vss,
                "#version 100\n" +
                        "precision mediump float;\n" +
                        "\n" +
                        "uniform sampler2D a;\n" +
                        "uniform vec2 h;\n" +
                        "\n" +
                        "varying vec2 c;\n" +
                        "\n" +
                        "void main(){\n" +
                        "vec4 i=vec4(1.,1.,-1.,-1.)/h.rgrg;\n" +
                        "\n" +
                        "vec4 j=texture2D(a,c+i.st);\n" +
                        "vec4 k=texture2D(a,c+i.xw);\n" +
                        "vec4 l=texture2D(a,c+i.bg);\n" +
                        "vec4 m=texture2D(a,c+i.pq);\n" +
                        "\n" +
                        "float ic=min(min(j.x,k.r),min(l.s,m.x));\n" +
                        "float id=max(max(j.g,k.t),max(l.y,m.g));\n" +
                        "vec2 ie=(j.pq+k.zw+l.ba+m.pq)*.25;\n" +
                        "\n" +
                        "vec4 n=vec4(ic,id,ie);\n" +
                        "\n" +
                        "gl_FragColor=n;\n" +
                        "}\n",
                toneDeclaration);

        // main reads n at (.5, .5), replaces its a with ab(n.a) and passes n to cq, which splits
        // at the pivot cs = n.w. Values above the pivot map from [cs, ct] to [.5, 1] and values
        // below from [cu, cs] to [0, .5]. Each half is bent by f(x) = (cx+cw-2)x³ + (3-cx-2cw)x² +
        // cw·x, whose slope is cw at 0 and cx at 1, then spread to [cv, cy] or [cz, cv], with cv =
        // cs + (first + second slider)·.02. The upper curve uses the first slider, its end both
        // sliders, and the lower curve and end only the second. With both sliders at 0, f is the
        // identity and cq returns its input.
        ShaderProgram shader = new ShaderProgram(
                "shader",
                vss,
                "#version 100\n" +
                        "precision mediump float;\n" +
                        "\n" +
                        "uniform sampler2D a;\n" +
                        "uniform sampler2D v;\n" +
                        "uniform vec4 b;\n" +
                        "\n" +
                        "varying vec2 c;\n" +
                        "\n" +
                        "vec3 ab(vec3 g);\n" +
                        "vec3 ac(vec3 g);\n" +
                        "float ab(float cp);\n" +
                        "vec3 o(vec3 p);\n" +
                        "vec3 q(vec3 r);\n" +
                        "\n" +
                        "float cq(float bu,vec4 n){\n" +
                        "float cr=(b.r+b.t)*.02;\n" +
                        "\n" +
                        "\n" +
                        "\n" +
                        "float cs=n.w;\n" +
                        "float ct=n.g;\n" +
                        "float cu=n.s;\n" +
                        "float cv=cs+cr;\n" +
                        "if(bu>cs){\n" +
                        "bu=(bu-cs)/(ct-cs)*.5+.5;\n" +
                        "\n" +
                        "float cw=1.+.5*b.x;\n" +
                        "float cx=1.-1.*b.r;\n" +
                        "float cp=2.*bu-1.;\n" +
                        "\n" +
                        "cp=(cx+cw-2.)*cp*cp*cp+(1.-cx-2.*cw+2.)*cp*cp+cw*cp;\n" +
                        "\n" +
                        "bu=(cp+1.)*.5;\n" +
                        "\n" +
                        "float cy=ct;\n" +
                        "if(b.s>0.)\n" +
                        "cy+=b.x*.8*(1.-ct);\n" +
                        "else\n" +
                        "cy+=b.r*.1;\n" +
                        "\n" +
                        "if(b.t>0.)\n" +
                        "cy+=b.y*.125*(cy-ct);\n" +
                        "else\n" +
                        "cy+=b.g*.5*(cy-ct);\n" +
                        "\n" +
                        "bu=(bu-.5)*2.*(cy-cv)+cv;\n" +
                        "}\n" +
                        "else{\n" +
                        "bu=(bu-cu)/(cs-cu)*.5;\n" +
                        "\n" +
                        "float cw=1.+.5*-b.t;\n" +
                        "float cx=1.-1.*-b.y;\n" +
                        "float cp=2.*bu-1.;\n" +
                        "\n" +
                        "cp=(cx+cw-2.)*cp*cp*cp+(1.-cx-2.*cw+2.)*cp*cp+cw*cp;\n" +
                        "\n" +
                        "bu=(cp+1.)*.5;\n" +
                        "\n" +
                        "float cz=cu;\n" +
                        "if(b.g<0.)\n" +
                        "cz+=b.t*.5*cu;\n" +
                        "else\n" +
                        "cz+=b.y*.4*cu;\n" +
                        "\n" +
                        "bu=bu*2.*(cv-cz)+cz;\n" +
                        "}\n" +
                        "\n" +
                        "return bu;\n" +
                        "}\n" +
                        "\n" +
                        "void main(){\n" +
                        "vec4 g=texture2D(a,c);\n" +
                        "vec4 n=texture2D(v,vec2(.5));\n" +
                        "n.a=ab(n.q);\n" +
                        "\n" +
                        "vec3 p=ab(g.xyz);\n" +
                        "\n" +
                        "vec3 r=o(p);\n" +
                        "\n" +
                        "r.b=cq(r.p,n);\n" +
                        "\n" +
                        "p=q(r);\n" +
                        "\n" +
                        "p=clamp(p,0.,1.);\n" +
                        "p=ac(p);\n" +
                        "\n" +
                        "\n" +
                        "\n" +
                        "\n" +
                        "\n" +
                        "gl_FragColor=vec4(p,1.);\n" +
                        "}\n",
                toneDeclaration);

        // shader must be first in passes because drawPass draws only passes.get(0).
        passes.add(shader);
        passes.add(setupPass);
        passes.add(statsPass);

        this.host = host;
    }

    @Override
    public final void render(EditRenderer r, Framebuffer[] buffers, TaggedHolder subBuffers, Texture input, Texture guide, Preset preset) {
        // Values are scaled by 1/100 as in drawPass, which computes its own copy for the main
        // pass; this copy goes to setupPass and the level callback.
        float[] vals = new float[presetKeys.size()];
        for (int i = 0; i < presetKeys.size(); i++) {
            //noinspection Range
            vals[i] = preset.getSliderValue(presetKeys.get(i)) / 100f;
        }

        ((Framebuffer[]) host.value)[0].bind(false);
        r.runShaderWithParams(input, null, null, null, setupPass, 1, vals);
        host.forEachLevel(new app.media.pipeline.TaggedHolder(6, this, r, vals, false));

        // The tone stats buffer is passed as the guide of the main pass
        drawPass(r, buffers, false, input, this.buffers[0].texture, null, preset);
        // Swapping after the draw makes the next render read the other 1 by 1 buffer as its
        // statistics.
        if (swapped) {
            Framebuffer tb = this.buffers[0];
            this.buffers[0] = this.buffers[1];
            this.buffers[1] = tb;
        }

        r.checkGlError();
    }

    @Override
    public final Filter setSwapped(boolean swapped) {
        // Only stores the flag; render checks it after each draw.
        this.swapped = swapped;
        return this;
    }
}
