/*
 * Holds an ordered list of shader passes, the slider names and the preset keys derived from them.
 * By default it draws the first pass over the input with each slider value scaled by 1/100.
 * Subclasses add passes and may override render, getQueue, applyCrop or setSwapped, whose defaults
 * return null or the filter itself.
 */
package app.filter;

import android.renderscript.Matrix3f;

import app.libraries.TaggedHolder;

import com.renlavex.divetru.logic.Crop;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.Framebuffer;
import com.renlavex.divetru.renderer.ShaderProgram;
import com.renlavex.divetru.renderer.Texture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Queue;

public class Filter {
    // Vertex shader shared by every pass
    static final String vss =
            "#version 100\n" +
            "\n" +
            "attribute vec2 df;\n" +
            "\n" +
            "uniform mat3 dg;\n" +
            "\n" +
            "varying vec2 c;\n" +
            "\n" +
            "void main(){\n" +
            "c=df*.5+.5;\n" +
            "vec3 di=dg*vec3(df,1.);\n" +
            "gl_Position=vec4(di.st,0.,di.z);\n" +
            "}\n";
    /**
     * drawPass draws only index 0, so a subclass that relies on drawPass must add its main pass
     * first.
     */
    public final ArrayList<ShaderProgram> passes = new ArrayList<>();
    public final String name;
    public final int labelIds[];
    public final ArrayList<String> presetKeys;
    public final ArrayList<String> sliders = new ArrayList<>();
    public final int titleRes;
    public final boolean visible;
    // Columns the sliders are laid out in on the edit screen.
    public int columns = 1;

    public int counter = 0;

    /**
     * Builds a pass-through program that copies texture a at c unchanged, with title resource 0
     * and visible set to false.
     */
    public Filter(String name, String... sliders) {
        this(name, 0, false,
                new ShaderProgram(name, vss,
                        "#version 100\n" +
                                "precision mediump float;\n" +
                                "\n" +
                                "uniform sampler2D a;\n" +
                                "\n" +
                                "varying vec2 c;\n" +
                                "\n" +
                                "void main(){\n" +
                                "gl_FragColor=texture2D(a,c);\n" +
                                "}\n"),
                sliders);
    }

    public Filter(String name, int titleRes, boolean visible, ShaderProgram pass, String... sliders) {
        this.name = name;
        this.titleRes = titleRes;
        this.visible = visible;
        if (pass != null)
            passes.add(pass);
        this.sliders.addAll(Arrays.asList(sliders));
        labelIds = new int[sliders.length];

        // Each key is the filter name, a dot and the slider name; for example, Detail and Strength
        // give Detail.Strength.
        presetKeys = new ArrayList<>(sliders.length);
        for (int i = 0, l = sliders.length; i < l; ++i)
            presetKeys.add(name + "." + sliders[i]);
    }

    public void render(EditRenderer r, Framebuffer[] buffers, TaggedHolder subBuffers, Texture input, Texture guide, Preset preset) {
        drawPass(r, buffers, false, input, guide, null, preset);
    }

    public void drawPass(EditRenderer r, Framebuffer[] buffers, boolean horisontal,
                         Texture input, Texture guide,
                         Matrix3f swap, Preset preset) {
        // buffers may be null, in which case Framebuffer.unbind is called instead of binding
        // buffers[0].
        if (buffers != null) {
            buffers[0].bind(horisontal);
        } else
            Framebuffer.unbind();
        ShaderProgram pass = passes.get(0);

        float[] vals;

        vals = new float[presetKeys.size()];
        // Stores one value per preset key, divided by 100, so a slider at 50 becomes .5.
        for (int i = 0; i < presetKeys.size(); i++) {
            //noinspection Range
            vals[i] = preset.getSliderValue(presetKeys.get(i)) / 100f;
        }
            // More than eight sliders throws, although the values have already been read by this
            // point.
            if (sliders.size() > 8) throw new RuntimeException("Max 8 sliders supported");
        r.runShaderWithParams(input, null, guide, swap, pass, 1, vals);
        r.checkGlError();
    }

    public Queue getQueue() {
        return null;
    }

    public Filter applyCrop(Crop crop) {
        // Does nothing by default. Override to enabled
        return this;
    }

    public Filter setSwapped(boolean swapped) {
        // Does nothing by default. Override to enabled
        return this;
    }
}
