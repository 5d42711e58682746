/*
 * Measures the per-channel minimum and maximum of the source and writes them as histogram-stretch
 * sliders. render reduces the source twice through the job's own framebuffer chain, once with a
 * min shader and once with a max shader. After each reduction it reads pixel (0,0) of the last
 * level it drew. It returns eight values: minimum RGBA, then maximum RGBA. apply turns entries 0–2
 * into Min sliders and entries 4–6 into Max sliders, and sets Strength to 50.
 */
package app.jobs;

import android.opengl.GLES20;

import app.libraries.TaggedHolder;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.Framebuffer;
import com.renlavex.divetru.renderer.SceneRenderer;
import com.renlavex.divetru.renderer.ShaderProgram;
import com.renlavex.divetru.renderer.Texture;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class HistogramRangeJob extends SceneRenderer {
   public final TaggedHolder passes;
   /**
    * Each output pixel takes the componentwise minimum of four samples, offset diagonally by ±1/h
    * on each axis. maxShader below is the same except that it takes the maximum. The vertex stage
    * maps df from -1..1 to texture coordinates 0..1.
    */
   public final ShaderProgram minShader = new ShaderProgram("minShader", "#version 100\n\nattribute vec2 df;\n\nuniform mat3 dg;\n\nvarying vec2 c;\n\nvoid main(){\nc=df*.5+.5;\nvec3 di=dg*vec3(df,1.);\ngl_Position=vec4(di.st,0.,di.z);\n}\n", "#version 100\nprecision mediump float;\n\nuniform sampler2D a;\nuniform vec2 h;\n\nvarying vec2 c;\n\nvoid main(){\nvec4 i=vec4(1.,1.,-1.,-1.)/h.rgrg;\n\nvec4 j=texture2D(a,c+i.st);\nvec4 k=texture2D(a,c+i.xw);\nvec4 l=texture2D(a,c+i.bg);\nvec4 m=texture2D(a,c+i.pq);\n\nvec4 n=min(min(j,k),min(l,m));\n\ngl_FragColor=n;\n}\n");
   public final ShaderProgram maxShader = new ShaderProgram("maxShader", "#version 100\n\nattribute vec2 df;\n\nuniform mat3 dg;\n\nvarying vec2 c;\n\nvoid main(){\nc=df*.5+.5;\nvec3 di=dg*vec3(df,1.);\ngl_Position=vec4(di.st,0.,di.z);\n}\n", "#version 100\nprecision mediump float;\n\nuniform sampler2D a;\nuniform vec2 h;\n\nvarying vec2 c;\n\nvoid main(){\nvec4 i=vec4(1.,1.,-1.,-1.)/h.xyxy;\n\nvec4 j=texture2D(a,c+i.rg);\nvec4 k=texture2D(a,c+i.sq);\nvec4 l=texture2D(a,c+i.zy);\nvec4 m=texture2D(a,c+i.ba);\n\nvec4 n=max(max(j,k),max(l,m));\n\ngl_FragColor=n;\n}\n");

   public HistogramRangeJob(int size) {
      this.passes = new TaggedHolder(size, size);
   }

   @Override
   public void apply(Preset preset, float[] range) {
      String[] channels = new String[]{".Red", ".Green", ".Blue"};
      preset.setSlider("HistogramStretch.Strength", 50);

      for(int channel = 0; channel < 3; ++channel) {
         StringBuilder key = new StringBuilder("HistogramStretch");
         key.append(channels[channel]);
         key.append("Min");
         // Min is the channel minimum scaled to 0–100 and truncated, so a minimum of 0 gives 0.
         preset.setSlider(key.toString(), (int)(range[channel] * 100.0F));
         key = new StringBuilder("HistogramStretch");
         key.append(channels[channel]);
         key.append("Max");
         // Max is stored as the distance below 1: a maximum of 1.0 gives 0 and 0.0 gives -100, so
         // a full-range channel leaves both sliders at 0. The alpha entries 3 and 7 are not used.
         preset.setSlider(key.toString(), (int)((range[channel + 4] - 1.0F) * 100.0F));
      }

   }

   @Override
   public float[] render(EditRenderer renderer, Texture source, final TaggedHolder pyramid, Framebuffer[] scratch, ByteBuffer buffer) {
      // Both shaders are built on every render call, before their first use below.
      this.minShader.build();
      this.maxShader.build();
      // Layout: indices 0–3 hold minimum RGBA, and indices 4–7 hold maximum RGBA.
      float[] range = new float[8];
      ByteBuffer pixel = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
      // Reduce the image to a single pixel of per-channel minimums
      ((Framebuffer[])this.passes.value)[0].bind(false);
      renderer.drawTexture(source, null, null, null, this.minShader);

      int index;
      for(int level = 1; level < ((Framebuffer[])this.passes.value).length; ++level) {
         ((Framebuffer[])this.passes.value)[level].bind(false);
         renderer.drawTexture(((Framebuffer[])this.passes.value)[level - 1].texture, null, null, null, this.minShader);
      }

      // Reads from the last level the loop bound. With a one-level chain that is level 0 itself.
      GLES20.glReadPixels(0, 0, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixel);

      for(index = 0; index < 4; ++index) {
         range[index] = (float)(255 & pixel.get()) / 255.0F;
      }

      // Same reduction with per-channel maximums
      ((Framebuffer[])this.passes.value)[0].bind(false);
      renderer.drawTexture(source, null, null, null, this.maxShader);

      for(index = 1; index < ((Framebuffer[])this.passes.value).length; ++index) {
         ((Framebuffer[])this.passes.value)[index].bind(false);
         renderer.drawTexture(((Framebuffer[])this.passes.value)[index - 1].texture, null, null, null, this.maxShader);
      }

      ((Buffer)pixel).clear();
      GLES20.glReadPixels(0, 0, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixel);

      for(index = 0; index < 4; ++index) {
         range[index + 4] = (float)(pixel.get() & 255) / 255.0F;
      }

      return range;
   }
}
