package app.filter;

import com.renlavex.divetru.renderer.Texture;

/**
 * Called by forEachLevel once per level of a framebuffer chain, with that level bound: the texture
 * of the level before it, the level's index and the number of levels.
 */
public interface RenderCallback {
    void onRender(Texture texture, int index, int levels);
}
