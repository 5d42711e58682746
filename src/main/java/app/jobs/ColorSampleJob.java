/*
 * Samples the colour of one pixel at a relative position and stores it in three preset sliders.
 * render copies the source into pyramid level 1 with the plain shader and reads the RGBA pixel at
 * (relX, relY) of that level. apply writes the first three channels as integers from 0 to 255,
 * under keys made of prefix plus each picked-pipeline suffix.
 */
package app.jobs;

import android.opengl.GLES20;

import app.filter.PickedPipeline;
import app.libraries.TaggedHolder;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.EditRenderer.ShaderName;
import com.renlavex.divetru.renderer.Framebuffer;
import com.renlavex.divetru.renderer.SceneRenderer;
import com.renlavex.divetru.renderer.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ColorSampleJob extends SceneRenderer {
   public final String prefix;
   public final float relX;
   public final float relY;

   public ColorSampleJob(String prefix, float relX, float relY) {
      this.prefix = prefix;
      this.relX = relX;
      this.relY = relY;
   }

   @Override
   public void apply(Preset preset, float[] color) {
      // Values are truncated, not rounded: 0.5 becomes 127 and 1.0 becomes 255. Alpha (color[3])
      // is not stored.
      for(int channel = 0; channel < 3; ++channel) {
         StringBuilder key = new StringBuilder();
         key.append(this.prefix);
         key.append(PickedPipeline.pickedSuffixes[channel]);
         preset.setSlider(key.toString(), (int)(color[channel] * 255.0F));
      }

   }

   @Override
   public float[] render(EditRenderer renderer, Texture source, final TaggedHolder pyramid, final Framebuffer[] scratch, ByteBuffer buffer) {
      // Level 0 is the input texture itself, which source may be, so the copy goes to level 1.
      ((Framebuffer[])pyramid.value)[1].bind(false);
      renderer.drawPass(source, renderer.getShader(ShaderName.PLAIN));
      Texture target = ((Framebuffer[])pyramid.value)[1].texture;
      // GL's origin is bottom-left. Width 1000 with relX 0.5 gives x = 500, and relX 1.0 gives
      // the last column, 999.
      int pixelX = Math.min((int)((float)target.width * this.relX), target.width - 1);
      int pixelY = Math.min((int)((float)target.height * this.relY), target.height - 1);
      // A direct buffer in native order, as glReadPixels requires, and four bytes hold exactly one
      // RGBA pixel.
      ByteBuffer pixel = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
      GLES20.glReadPixels(pixelX, pixelY, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixel);
      return new float[]{(float)(pixel.get(0) & 255) / 255.0F, (float)(pixel.get(1) & 255) / 255.0F, (float)(pixel.get(2) & 255) / 255.0F, (float)(pixel.get(3) & 255) / 255.0F};
   }
}
