/*
 * Draws the input into out through a crop-and-rotate transform, using the first pass shader and
 * the preset's slider values. The crop comes from applyCrop. If none was given, render builds a
 * default from the input's aspect on first use. The transform also takes in the renderer's
 * orientation and the fine-rotation slider.
 */
package app.filter;

import android.renderscript.Matrix3f;

import com.renlavex.divetru.fragment.CropRoter.RotSlider;
import com.renlavex.divetru.logic.Crop;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.Framebuffer;
import com.renlavex.divetru.renderer.ShaderProgram;
import com.renlavex.divetru.renderer.Texture;

import app.libraries.TaggedHolder;

public final class CropFilter extends Filter {

    /**
     * Null until applyCrop or the first render, which stores a default crop here and keeps it.
     */
    public Crop crop;

    public CropFilter(String name, int titleRes, boolean visible, ShaderProgram pass,
               String[] sliders) {
        super(name, titleRes, visible, pass, sliders);

    }

    @Override
    public void render(EditRenderer renderer, Framebuffer[] offscreens, TaggedHolder pipeline,
                       Texture in, Texture out, Preset preset) {
        offscreens[0].bind(false);

        ShaderProgram shader =  passes.get(0);
        float[] weights = new float[presetKeys.size()];
        for (int i = 0; i < presetKeys.size(); i++) {
            String key = presetKeys.get(i);
            weights[i] = preset.getSliderValue(key) / 100.0F;
        }

        // Height over width in float division, e.g. 1080 high by 1920 wide gives 0.5625.
        float sourceAspect = (float) in.height / in.width;
        if (crop == null)
            crop = new Crop(0, 0, 1, sourceAspect);

        Matrix3f transform = new Matrix3f();
        crop.applyTransform(transform, sourceAspect,
                renderer.getTotalOrientation(), preset.getRotSliderValue(RotSlider.FINE_ROTATION));
        // More than four sliders aborts the render before the shader runs.
        if (sliders.size() > 4)
            throw  new RuntimeException("Max 4 sliders supported");
        renderer.runShader(in, null, out, null, transform, shader, false, 1, weights);
    }

    @Override
    public Filter applyCrop(Crop crop) {
        this.crop = crop;
        return this;
    }
}
