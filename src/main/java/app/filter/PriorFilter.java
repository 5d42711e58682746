/*
 * priorPass writes a diagonal four-sample average of the input into the first framebuffer held by
 * host, and host.forEachLevel then runs F1_2 over the levels. correctionPass then rewrites each
 * input pixel into buffers[0] from a single texel of seed and the Correction slider. host.value
 * must hold a Framebuffer array, or the cast in render throws.
 */
package app.filter;

import app.libraries.TaggedHolder;

import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.Framebuffer;
import com.renlavex.divetru.renderer.ShaderProgram;
import com.renlavex.divetru.renderer.Texture;
import com.google.android.gms.internal.measurement.F1_2;

public final class PriorFilter extends Filter {
    public final TaggedHolder host;
    public final ShaderProgram priorPass;
    public final ShaderProgram correctionPass;

    public final Framebuffer seed;

    public PriorFilter(String name, TaggedHolder host, String ab) {
        super(name, 0, false, null, new String[]{"Correction"});

        // This is a 4 by 1 buffer; the correction pass samples it only at x .125, the center of
        // its first texel.
        seed = new Framebuffer(4, 1);

        // Samples at offsets of plus and minus one over h on both axes, which are the four
        // diagonals, and writes their mean.
        priorPass = new ShaderProgram(
                "priorShader",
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
                        "vec4 i=vec4(1.,1.,-1.,-1.)/h.xyxy;\n" +
                        "\n" +
                        "vec4 j=texture2D(a,c+i.rg);\n" +
                        "vec4 k=texture2D(a,c+i.sq);\n" +
                        "vec4 l=texture2D(a,c+i.zy);\n" +
                        "vec4 m=texture2D(a,c+i.ba);\n" +
                        "\n" +
                        "vec4 n=(j+k+l+m)*.25;\n" +
                        "\n" +
                        "gl_FragColor=n;\n" +
                        "}\n");

        // Keeps alpha and replaces rgb with bj applied to the pixel, the seed texel and aq. bj is
        // only declared here, so its body has to come from ab, which is linked as extra source.
        correctionPass = new ShaderProgram("redCorrectionShader",
                vss,
                "#version 100\n" +
                        "precision mediump float;\n" +
                        "\n" +
                        "uniform sampler2D a;\n" +
                        "uniform sampler2D bi;\n" +
                        "uniform float aq;\n" +
                        "\n" +
                        "varying vec2 c;\n" +
                        "\n" +
                        "vec3 bj(vec3 g,vec4 bk,float bl);\n" +
                        "\n" +
                        "void main(){\n" +
                        "vec4 g=texture2D(a,c);\n" +
                        "\n" +
                        "g.rgb=bj(g.stp,texture2D(bi,vec2(.125,.5)),aq);\n" +
                        "\n" +
                        "gl_FragColor=g;\n" +
                        "}\n",
                ab);

        passes.add(priorPass);
        passes.add(correctionPass);

        this.host = host;
    }

    @Override
    public final void render(EditRenderer r, Framebuffer[] buffers, TaggedHolder subBuffers,
                             Texture input, Texture guide, Preset preset) {

        // Unlike the Detail strength, this value is not negated: slider 30 gives .3, which reaches
        // the shader as aq.
        float strength = preset.getSliderValue(presetKeys.get(0)) / 100f;

        ((Framebuffer[]) host.value)[0].bind(false);
        r.runShaderWithParams(input, null, null, null, priorPass, 1, 0, 0, 0, 0);
        host.forEachLevel(new F1_2(this, r, 22, false));

        buffers[0].bind(false);

        // input is bound as a and seed's texture as bi, and the result is written to buffers[0].
        r.runShaderWithParams(input, seed.texture, null, null, correctionPass, strength);

        r.checkGlError();
    }
}
