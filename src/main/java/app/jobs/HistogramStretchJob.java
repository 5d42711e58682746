/*
 * Derives histogram-stretch slider values from a GPU histogram. render shrinks the source through
 * the pyramid with the stats-average shader when level 0 is wider than 1024. It has the renderer
 * compute a histogram of the first level at most 1024 wide, and returns that histogram row as RGBA
 * floats, four per column. apply treats each channel's last bin as its total and finds the low and
 * high cut bins for clipPercent. It writes those cuts as Min and Max sliders, with Strength 50.
 */
package app.jobs;

import android.opengl.GLES20;

import app.libraries.TaggedHolder;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.EditRenderer.ShaderName;
import com.renlavex.divetru.renderer.Framebuffer;
import com.renlavex.divetru.renderer.SceneRenderer;
import com.renlavex.divetru.renderer.Texture;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public final class HistogramStretchJob extends SceneRenderer {
   /**
    * Compared directly with ratios from 0 to 1 in apply, so 0.01 clips 1% at each end.
    */
   public final float clipPercent;

   public HistogramStretchJob(float clipPercent) {
      this.clipPercent = clipPercent;
   }

   @Override
   public void apply(Preset preset, float[] histogram) {
      float[] lows = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
      float[] highs = new float[]{0.0F, 0.0F, 0.0F, 0.0F};

      int bin;
      for(bin = 0; bin < histogram.length; bin += 4) {
         for(int channel = 0; channel < 3; ++channel) {
            float value = histogram[bin + channel];
            // Fraction of the channel's total in the last bin
            float ratio = value / histogram[histogram.length - 4 + channel];
            float clip = this.clipPercent;
            // There is no guard here, so lows ends at the last bin that is still within the clip
            // fraction.
            if(ratio <= clip) {
               // Position is the array index over length - 3. With 256 bins (length 1024), index
               // 512 gives 512/1021 ≈ 0.501, which is stored as slider 50.
               lows[channel] = (float)bin / (float)(histogram.length - 3);
            }

            float ratioAgain = histogram[bin + channel] / histogram[histogram.length - 4 + channel];
            // highs takes the first bin past 1 - clip. A match at bin 0 writes 0, which does not
            // block later matches.
            if(ratioAgain >= 1.0F - clip && highs[channel] == 0.0F) {
               highs[channel] = (float)bin / (float)(histogram.length - 3);
            }
         }
      }

      String[] channels = new String[]{".Red", ".Green", ".Blue"};
      preset.setSlider("HistogramStretch.Strength", 50);

      for(bin = 0; bin < 3; ++bin) {
         StringBuilder key = new StringBuilder("HistogramStretch");
         key.append(channels[bin]);
         key.append("Min");
         preset.setSlider(key.toString(), (int)(lows[bin] * 100.0F));
         key = new StringBuilder("HistogramStretch");
         key.append(channels[bin]);
         key.append("Max");
         // Max is the negative distance below 1: highs 1020/1021 gives (0.999 - 1) × 100 ≈ -0.1,
         // which truncates to 0.
         preset.setSlider(key.toString(), (int)((highs[bin] - 1.0F) * 100.0F));
      }

   }

   @Override
   public float[] render(EditRenderer renderer, final Texture source, final TaggedHolder pyramid, Framebuffer[] scratch, ByteBuffer buffer) {
      // First pyramid level no wider than 1024
      int level;
      for(level = 0; level < ((Framebuffer[])pyramid.value).length && ((Framebuffer[])pyramid.value)[level].texture.width > 1024; ++level) {
         ;
      }

      // Every level from 1 up is filled, not just those down to the chosen level, and pass 1 reads
      // source. When level 0 already fits, nothing is drawn and source goes straight to the
      // histogram.
      if(level > 0) {
         for(int pass = 1; pass < ((Framebuffer[])pyramid.value).length; ++pass) {
            ((Framebuffer[])pyramid.value)[pass].bind(false);
            Texture input = ((Framebuffer[])pyramid.value)[pass - 1].texture;
            if(pass == 1) {
               input = source;
            }

            renderer.drawPass(input, renderer.getShader(ShaderName.STATS_AVERAGE));
         }
      }

      Texture histogramInput;
      if(level != 0) {
         histogramInput = pyramid.getLevelSize(level);
      } else {
         histogramInput = source;
      }

      Framebuffer histogramTarget = renderer.computeHistogram(histogramInput);
      histogramTarget.bind(true);
      FloatBuffer floats = buffer.asFloatBuffer();
      ((Buffer)floats).clear();
      Texture histogramTexture = histogramTarget.texture;
      // buffer must hold width × 16 bytes from its current position, where the
      // float view begins.
      GLES20.glReadPixels(0, 0, histogramTexture.width, 1, GLES20.GL_RGBA, GLES20.GL_FLOAT, floats);
      // Four floats per histogram column, in RGBA order.
      float[] result = new float[histogramTexture.width * 4];

      for(level = 0; level < result.length; ++level) {
         result[level] = floats.get(level);
      }

      return result;
   }
}
