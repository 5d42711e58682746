/*
 * Edge-aware detail adjustment built as a guided filter on one channel of a converted color.
 * meanCorrShader writes that channel and its square. Two separable box blurs turn these into local
 * means, and covarianceShader turns the means into per-pixel linear coefficients, which are
 * blurred again. linearShader then evaluates the linear model and mixes the result with the
 * channel by strength. render drives these passes through a ping-pong pair of framebuffers, and
 * blur swaps that pair in place so the newest result sits at index 1 when it returns.
 */
package app.filter;

import app.libraries.TaggedHolder;

import com.renlavex.divetru.R;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.Framebuffer;
import com.renlavex.divetru.renderer.ShaderProgram;
import com.renlavex.divetru.renderer.Texture;

public final class DetailFilter extends Filter {
    public final ShaderProgram meanCorrShader;
    public final ShaderProgram blurVShader;
    public final ShaderProgram blurHShader;
    public final ShaderProgram covarianceShader;
    public final ShaderProgram linearShader;

    public DetailFilter(String[] toneConvert) {
        // No single pass is given, so passes starts empty. The slider names become the preset keys
        // Detail.Strength, Detail.Radius and Detail.e, which render reads by index.
        super("Detail", R.string.detail, true, null, new String[]{"Strength", "Radius", "e"});

        // This array has one slot more than toneConvert: index 0 holds the s and u helpers below,
        // followed by every toneConvert entry. It is linked only into meanCorrShader and
        // linearShader, the two programs that call s or u.
        String[] additionalShaderParts = new String[toneConvert.length + 1];
        // s reorders bg's result with zxy, divides the new second component by 360 and clamps to
        // 0..1. u multiplies that component back by 360 and applies yzx, the inverse of zxy,
        // before bh, so u undoes s apart from the clamps. bg and bh are only declared here, so
        // their bodies must be among the linked parts.
        additionalShaderParts[0] =
                "\n" +
                        "vec3 bg(vec3 p);\n" +
                        "vec3 bh(vec3 r);\n" +
                        "\n" +
                        "\n" +
                        "vec3 s(vec3 p){\n" +
                        "vec3 t=bg(p).zxy;\n" +
                        "t.g/=360.;\n" +
                        "t=clamp(t,0.,1.);\n" +
                        "\n" +
                        "return t;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 u(vec3 t){\n" +
                        "t.t*=360.;\n" +
                        "vec3 p=bh(t.yzx);\n" +
                        "p=clamp(p,0.,1.);\n" +
                        "\n" +
                        "return p;\n" +
                        "}\n";
        System.arraycopy(toneConvert, 0, additionalShaderParts, 1, toneConvert.length);

        // Components x, r and s of ew all name the same value v, so the output is (v, v, v*v,
        // v*v). The channel therefore acts as both guide and input, and after blurring this holds
        // mean, mean, mean of the square and mean of the product.
        meanCorrShader = new ShaderProgram(
                "meanCorr",
                vss,
                "#version 100\n" +
                        "precision mediump float;\n" +
                        "\n" +
                        "uniform sampler2D a;\n" +
                        "\n" +
                        "varying vec2 c;\n" +
                        "\n" +
                        "vec3 s(vec3 p);\n" +
                        "\n" +
                        "void main(){\n" +
                        "\n" +
                        "vec3 p=texture2D(a,c).stp;\n" +
                        "vec3 ew=s(p);\n" +
                        "\n" +
                        "\n" +
                        "\n" +
                        "gl_FragColor=vec4(ew.x,ew.r,ew.s*ew.x,ew.r*ew.s);\n" +
                        "}\n",
                additionalShaderParts);

        // Averages 2*radius+1 samples along the vertical axis, one over h apart, with the radius
        // read from b.g, the second float passed in. For example, radius 22 gives 45 taps, each
        // weighted 1/45.
        blurVShader = new ShaderProgram(
                "blurV",
                vss,
                "#version 100\n" +
                        "precision highp float;\n" +
                        "\n" +
                        "uniform sampler2D a;\n" +
                        "uniform vec2 h;\n" +
                        "uniform vec4 b;\n" +
                        "\n" +
                        "varying vec2 c;\n" +
                        "\n" +
                        "void main(){\n" +
                        "vec2 i=vec2(0.,1.)/h.xy;\n" +
                        "\n" +
                        "int dd=int(b.g);\n" +
                        "\n" +
                        "vec4 de=vec4(0.);\n" +
                        "\n" +
                        "for(int bq=-dd;bq<=dd;bq++){\n" +
                        "de+=texture2D(a,c+float(bq)*i.st);\n" +
                        "}\n" +
                        "\n" +
                        "de/=2.*float(dd)+1.;\n" +
                        "\n" +
                        "gl_FragColor=de;\n" +
                        "}\n");
        // Runs the same box average horizontally; after the vertical pass this completes a square
        // box blur of side 2*radius+1.
        blurHShader = new ShaderProgram(
                "blurV",
                vss,
                "#version 100\n" +
                        "precision highp float;\n" +
                        "\n" +
                        "uniform sampler2D a;\n" +
                        "uniform vec2 h;\n" +
                        "uniform vec4 b;\n" +
                        "\n" +
                        "varying vec2 c;\n" +
                        "\n" +
                        "void main(){\n" +
                        "vec2 i=vec2(1.,0.)/h.st;\n" +
                        "\n" +
                        "int dd=int(b.y);\n" +
                        "\n" +
                        "vec4 de=vec4(0.);\n" +
                        "\n" +
                        "for(int bq=-dd;bq<=dd;bq++){\n" +
                        "de+=texture2D(a,c+float(bq)*i.rg);\n" +
                        "}\n" +
                        "\n" +
                        "de/=2.*float(dd)+1.;\n" +
                        "\n" +
                        "gl_FragColor=de;\n" +
                        "}\n");

        // variance = E[v²] - mean², covariance = E[v·v] - mean·mean, j = covariance / (variance +
        // epsilon) and k = mean - j·mean, with epsilon read from b.b. Both are stored plus .5, and
        // the linear pass subtracts it again; for example, j .2 and k -.1 are written as .7 and
        // .4.
        covarianceShader = new ShaderProgram(
                "ab",
                vss,
                "#version 100\n" +
                        "precision mediump float;\n" +
                        "\n" +
                        "uniform sampler2D a;\n" +
                        "uniform vec4 b;\n" +
                        "\n" +
                        "varying vec2 c;\n" +
                        "\n" +
                        "void main(){\n" +
                        "\n" +
                        "float co=b.b;\n" +
                        "\n" +
                        "vec4 ht=texture2D(a,c);\n" +
                        "float hu=ht.s;\n" +
                        "float hv=ht.y;\n" +
                        "float hw=ht.b;\n" +
                        "float hx=ht.q;\n" +
                        "\n" +
                        "float hy=hw-hu*hu;\n" +
                        "float hz=hx-hu*hv;\n" +
                        "\n" +
                        "float j=hz/(hy+co);\n" +
                        "float k=hv-j*hu;\n" +
                        "\n" +
                        "gl_FragColor=vec4(j+.5,k+.5,0.,1.);\n" +
                        "}\n");

        // hl = j·v + k is the smoothed channel. hm is strength when it is at least zero and twice
        // strength otherwise, and mix moves v toward hl by hm. Slider 50 gives strength -.5 and hm
        // -1, so the result is 2v - hl, which pushes v away from the smoothed value; slider -50
        // gives hm .5, which lands halfway toward it.
        linearShader = new ShaderProgram(
                "linear",
                vss,
                "#version 100\n" +
                        "precision mediump float;\n" +
                        "\n" +
                        "uniform sampler2D a;\n" +
                        "uniform sampler2D bi;\n" +
                        "uniform vec4 b;\n" +
                        "uniform vec2 h;\n" +
                        "\n" +
                        "varying vec2 c;\n" +
                        "\n" +
                        "vec3 s(vec3 p);\n" +
                        "vec3 u(vec3 p);\n" +
                        "vec2 gs(sampler2D du,vec2 c,vec2 dv);\n" +
                        "\n" +
                        "void main(){\n" +
                        "\n" +
                        "vec2 hk=gs(a,c,h)-vec2(.5);\n" +
                        "\n" +
                        "vec3 p=texture2D(bi,c).rgb;\n" +
                        "vec3 ew=s(p);\n" +
                        "\n" +
                        "float hl=hk.s*ew.x+hk.g;\n" +
                        "float hm=b.s>=0.?b.x:2.*b.r;\n" +
                        "ew.s=mix(ew.x,hl,hm);\n" +
                        "\n" +
                        "p=u(ew);\n" +
                        "\n" +
                        "gl_FragColor=vec4(p,1.);\n" +
                        "}\n",
                additionalShaderParts);

        passes.add(meanCorrShader);
        passes.add(blurVShader);
        passes.add(blurHShader);
        passes.add(covarianceShader);
        passes.add(linearShader);
    }

    @Override
    public final void render(EditRenderer r, Framebuffer[] buffers, TaggedHolder subBuffers, Texture input, Texture guide, Preset preset) {

        // The slider is negated, so a positive Strength slider means negative strength; for
        // example, slider 40 becomes -0.4.
        float strength = -preset.getSliderValue(presetKeys.get(0)) / 100f;
        // Sets the taps on each side, offset by 22 and floored at zero: slider 0 gives 22, and
        // slider -30 gives 0, which reduces each blur to the center sample.
        int radius = Math.max(0, preset.getSliderValue(presetKeys.get(1)) + 22);
        // Sets the term added to the variance: slider 0 gives .01, slider 100 gives .06, and
        // slider -20 or lower gives 0.
        float epsilon = Math.max(0f, preset.getSliderValue(presetKeys.get(2)) / 2000f + .01f);
        // Buffers 2 and 3 are used as a ping-pong pair for the intermediate passes
        Framebuffer[] localBuffers = {buffers[2], buffers[3]};

        // The first pass writes buffers[2]. The swap then moves it to index 1 for blur to read,
        // because sampling a texture while rendering into it is undefined in OpenGL.
        localBuffers[0].bind(false);
        r.runShaderWithParams(input, null, null, null, meanCorrShader, 1, strength, radius, epsilon, 0);
        Framebuffer tb = localBuffers[0];
        localBuffers[0] = localBuffers[1];
        localBuffers[1] = tb;
        // blur swaps localBuffers twice in place, so afterwards index 1 holds the blurred means
        // and index 0 is free.
        blur(r, localBuffers, radius);

        // The coefficients go into the free buffer and are blurred the same way, averaging j and k
        // over every window covering a pixel.
        localBuffers[0].bind(false);
        r.runShaderWithParams(localBuffers[1].texture, null, null, null, covarianceShader, 1, strength, radius,
                epsilon, 0);
        Framebuffer tb1 = localBuffers[0];
        localBuffers[0] = localBuffers[1];
        localBuffers[1] = tb1;
        blur(r, localBuffers, radius);

        // The final pass reads the blurred coefficients as a and the untouched input as bi and
        // writes buffers[0]. buffers must therefore hold at least four entries.
        buffers[0].bind(false);
        r.runShaderWithParams(localBuffers[1].texture, input, null, null, linearShader, 1, strength, radius, epsilon, 0);

        r.checkGlError();
    }

    /**
     * Reads local[1] and writes local[0] for the vertical pass, then again for the horizontal
     * pass, swapping after each. The swaps mutate the caller's array, so local[1] is the blurred
     * result on return. Only radius is passed as non-zero because these shaders read nothing else.
     */
    public final void blur(EditRenderer r, Framebuffer[] local, int radius) {
        local[0].bind(false);
        // Vertical
        r.runShaderWithParams(local[1].texture, null, null, null, blurVShader, 1, 0, radius, 0, 0);
        Framebuffer tb = local[0];
        local[0] = local[1];
        local[1] = tb;
        // Horizontal
        local[0].bind(false);
        r.runShaderWithParams(local[1].texture, null, null, null, blurHShader, 1, 0, radius, 0, 0);
        Framebuffer tb1 = local[0];
        local[0] = local[1];
        local[1] = tb1;
    }
}
