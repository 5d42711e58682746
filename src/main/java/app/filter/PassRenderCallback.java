/*
 * Renders one reduction level for AutoStretchFilter, choosing the min or max shaders by the pass
 * number fixed at construction. Each level is drawn from the given input, with the filter's
 * targets[1] texture as the second input.
 */
package app.filter;

import android.opengl.GLES20;

import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.ShaderProgram;
import com.renlavex.divetru.renderer.Texture;

public final class PassRenderCallback implements RenderCallback {

    public final AutoStretchFilter filter;
    /**
     * The same array from the AutoStretchFilter render call is passed to every level.
     */
    public final float[] weights;
    public final EditRenderer renderer;
    public final int pass;

    public PassRenderCallback(AutoStretchFilter filter, EditRenderer renderer, float[] weights, int pass) {
        this.pass = pass;
        this.filter = filter;
        this.renderer = renderer;
        this.weights = weights;
    }

    @Override
    public void onRender(Texture input, int index, int levels) {
        // Pass 0 reduces to the minimum, any other pass to the maximum; the last level
        // writes its single pixel into targets[0] (left pixel for min, right for max).
        switch (pass) {
            case 0:
                ShaderProgram shader;
                // Earlier levels leave framebuffer binding to the caller; only the last level
                // binds targets[0] itself and narrows the viewport to one pixel.
                if (index == levels - 1) {
                    filter.targets[0].bind(false);
                    GLES20.glViewport(0, 0, 1, 1);
                    shader = filter.minFinalProgram;
                } else {
                    shader = filter.minProgram;
                }
                // targets[1] is read at each call, so it follows the filter's current swap state.
                Texture mip = filter.targets[1].texture;
                renderer.runShaderWithParams(input, mip, null, null, shader, 1, weights);
                break;
            default:
                // The max branch binds with true, unlike the min branch, and its viewport at x 1
                // keeps the draw off the left texel written by pass 0.
                if (index == levels - 1) {
                    filter.targets[0].bind(true);
                    GLES20.glViewport(1, 0, 1, 1);
                    shader = filter.maxFinalProgram;
                } else {
                    shader = filter.maxProgram;
                }
                mip = filter.targets[1].texture;
                renderer.runShaderWithParams(input, mip, null, null, shader, 1, weights);
        }
    }
}
