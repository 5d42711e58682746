package app.filter;

import com.renlavex.divetru.renderer.Texture;

/**
 * Receives a rendered texture together with its width and height.
 */
public interface RenderCallback {
    void onRender(Texture texture, int width, int height);
}
