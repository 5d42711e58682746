/*
 * Sets the temperature and tint sliders from a colour that the GPU reduces the image to. render
 * shrinks the source through the pyramid framebuffers, then reads the RGB pixel left at (0,0). The
 * first pass of that shrinking goes through the colourspace shader with the renderer's LUT, and
 * later passes are plain copies. apply converts such an RGB triple to CIE XYZ and then to xy
 * chromaticity, and derives temperature and tint from it. It then writes the nearest slider
 * positions for both into the preset. The two methods share no fields, and apply only reads the
 * first three entries of its colour array.
 */
package app.jobs;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import app.curves.ColorMatrixHolder;
import app.curves.TemperatureTint;
import app.libraries.TaggedHolder;
import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.EditRenderer.ShaderName;
import com.renlavex.divetru.renderer.Framebuffer;
import com.renlavex.divetru.renderer.SceneRenderer;
import com.renlavex.divetru.renderer.ShaderProgram;
import com.renlavex.divetru.renderer.Texture;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class AutoColorJob extends SceneRenderer {
   @Override
   public void apply(Preset preset, float[] color) {
      int tintValue = 0;
      Log.d("AutoColorJob", "rgba = " + Arrays.toString(color));
      // Alpha 1 fills the fourth component that multiplyMV needs, and any fourth entry of the
      // input is ignored.
      float[] rgba = new float[]{color[0], color[1], color[2], 1.0F};
      float[] xyzResult = new float[16];
      // multiplyMV reads rgbToXyz as a column-major 4×4 matrix, and only the first three result
      // entries (X, Y, Z) are used.
      Matrix.multiplyMV(xyzResult, 0, ColorMatrixHolder.rgbToXyz, 0, rgba, 0);
      double[] xyz = new double[]{xyzResult[0], xyzResult[1], xyzResult[2]};
      double bigX = xyz[0];
      double bigY = xyz[1];
      double sum = bigX + bigY + xyz[2];
      // CIE xy chromaticity of the sampled colour
      double[] chromaticity = new double[]{bigX / sum, bigY / sum};
      Log.d("AutoColorJob", "xy = " + Arrays.toString(chromaticity));
      // When X, Y and their sum are all 0, both coordinates are 0/0 = NaN, and then no slider is
      // written.
      if(!Double.isNaN(chromaticity[0]) && !Double.isNaN(chromaticity[1])) {
         TemperatureTint temperatureTint = new TemperatureTint();
         temperatureTint.setFromChromaticity(chromaticity[0], chromaticity[1]);
         Log.d("AutoColorJob", "temperature, tint = " + temperatureTint.temperature + ", " + temperatureTint.tint);
         EditFragment.AdjustmentSlider temperatureSlider = EditFragment.AdjustmentSlider.TEMPERATURE;
         EditFragment.AdjustmentSlider tintSlider = EditFragment.AdjustmentSlider.TINT;
         // Pick the slider positions closest to the measured temperature and tint
         double bestTemperatureDistance = Double.MAX_VALUE;
         int temperatureValue = 0;
         // Linear scan over all 201 slider positions. The strict < keeps the lowest position on a
         // tie, and starting from MAX_VALUE means some position is always chosen.
         for(int value = -100; value <= 100; ++value) {
            double distance = Math.abs(TemperatureTint.temperatureFromSlider(value) - temperatureTint.temperature);
            if(distance < bestTemperatureDistance) {
               temperatureValue = value;
               bestTemperatureDistance = distance;
            }
         }

         // The clamp keeps the setting in -100..100, and the scan above already stays inside that
         // range.
         int temperatureSetting = Math.min(Math.max(temperatureValue, -100), 100);
         // Unlike the temperature scan, this one starts at 100. If no position comes within 100 of
         // the measured tint, tintValue keeps its initial 0.
         double bestTintDistance = 100.0;
         for(int value = -100; value <= 100; ++value) {
            // The slider maps linearly around tintBase: position 100 gives tintBase - 0.05 and
            // -100 gives tintBase + 0.05. Each step is 0.0005, and raising the slider lowers the
            // tint.
            double distance = Math.abs(value / -2000.0F + TemperatureTint.tintBase - temperatureTint.tint);
            if(distance < bestTintDistance) {
               tintValue = value;
               bestTintDistance = distance;
            }
         }

         int tintSetting = Math.min(Math.max(tintValue, -100), 100);
         preset.setSlider(temperatureSlider.getKey(), temperatureSetting);
         preset.setSlider(tintSlider.getKey(), tintSetting);
      }
   }

   /**
    * Each pass binds pyramid level n and draws level n-1 into it, and level 0 is never written
    * here. With fewer than two levels the read happens at once, from whatever framebuffer is
    * already bound.
    */
   @Override
   public float[] render(EditRenderer renderer, Texture source, final TaggedHolder pyramid, final Framebuffer[] scratch, ByteBuffer buffer) {
      ShaderProgram colorspaceShader = renderer.getShader(ShaderName.COLORSPACE);
      int level = 1;

      while(true) {
         if(level >= ((Framebuffer[])pyramid.value).length) {
            // The absolute gets read indices 0..2, and &
            // 255 undoes Java's signed bytes (0xFF gives 1.0, not -1).
            GLES20.glReadPixels(0, 0, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            return new float[]{(float)(buffer.get(0) & 255) / 255.0F, (float)(buffer.get(1) & 255) / 255.0F, (float)(buffer.get(2) & 255) / 255.0F};
         }

         ((Framebuffer[])pyramid.value)[level].bind(false);
         Texture previous = ((Framebuffer[])pyramid.value)[level - 1].texture;
         // The first pass draws source rather than level 0, and it is the only pass that uses the
         // colourspace shader and the LUT.
         if(level == 1) {
            renderer.drawTexture(source, null, renderer.lutTexture, null, colorspaceShader);
         } else {
            renderer.drawPass(previous, renderer.plainShader);
         }

         ++level;
      }
   }
}
