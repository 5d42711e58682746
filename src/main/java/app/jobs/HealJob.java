/*
 * Adds a heal whose target position comes from a GPU pass over the image. render draws an edge
 * mask for the circle at (originX, originY) with the given radius into scratch[0], and blurs it
 * through scratch[1] and back. It then reduces the mask with MIN_Z down the renderer's mask chain
 * and returns the final pixel as four floats. apply takes the first two entries of its array as
 * the heal's target and adds a Heal with this job's origin, radius and invert flag to the preset.
 * It then selects that heal in the touch controller and its preset, and updates the delete button.
 */
package app.jobs;

import android.opengl.GLES20;

import app.libraries.TaggedHolder;
import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.fragment.PermissionResultCallback;
import com.renlavex.divetru.fragment.TouchController;
import com.renlavex.divetru.logic.Heal;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.EditRenderer.ShaderName;
import com.renlavex.divetru.renderer.Framebuffer;
import com.renlavex.divetru.renderer.SceneRenderer;
import com.renlavex.divetru.renderer.ShaderProgram;
import com.renlavex.divetru.renderer.Texture;

import java.nio.ByteBuffer;

public final class HealJob extends SceneRenderer {
   public final float originX;
   public final float originY;
   public final float radius;
   /**
    * Its owner must be a TouchController, because apply casts it and a ClassCastException follows
    * otherwise.
    */
   public final PermissionResultCallback fragmentHost;
   public final boolean invert;

   public HealJob(float originX, float originY, float radius, boolean invert, PermissionResultCallback fragmentHost) {
      this.originX = originX;
      this.originY = originY;
      this.radius = radius;
      this.fragmentHost = fragmentHost;
      this.invert = invert;
   }

   @Override
   public void apply(Preset preset, float[] target) {
      float targetX = target[0];
      float targetY = target[1];
      float healOriginX = this.originX;
      float healOriginY = this.originY;
      float healRadius = this.radius;
      boolean healInvert = this.invert;
      // Only target[0] and target[1] are read, and the other entries of the array are ignored.
      final Heal heal = new Heal(healOriginX, healOriginY, targetX, targetY, healRadius, healInvert);
      preset.getHeals().add(heal);
      final TouchController controller = (TouchController)this.fragmentHost.owner;
      // The selection is set in both the drag handler and the controller's preset before the
      // button state is read below.
      controller.healDrag.selected = heal;
      controller.preset.selectHeal(heal);
      EditFragment fragment = controller.host.fragment;
      boolean hasSelection;
      // Delete is enabled only while the edit preset has a selected heal.
      if(fragment.preset.getSelectedHeal() != null) {
         hasSelection = true;
      } else {
         hasSelection = false;
      }

      fragment.binding.healBar.deleteButton.setEnabled(hasSelection);
   }

   @Override
   public float[] render(EditRenderer renderer, final Texture source, TaggedHolder pyramid, Framebuffer[] scratch, ByteBuffer buffer) {
      ShaderProgram edgeShader = renderer.getShader(ShaderName.HEAL_POS_EDGE);
      ShaderProgram blurShader = renderer.getShader(ShaderName.BOX_BLUR_Z_1D);
      // scratch needs at least two framebuffers. The blur ping-pongs between them and leaves the
      // finished mask in scratch[0].
      scratch[0].bind(false);
      renderer.runShaderWithParams(source, null, null, null, edgeShader, 0.0F, this.originX, this.originY, this.radius, 0.0F);
      // Separable blur: horizontal, then vertical
      scratch[1].bind(false);
      renderer.runShaderWithParams(scratch[0].texture, null, null, null, blurShader, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F);
      scratch[0].bind(false);
      renderer.runShaderWithParams(scratch[1].texture, null, null, null, blurShader, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
      final ShaderProgram minShader = renderer.getShader(ShaderName.MIN_Z);
      Texture blurred = scratch[0].texture;
      final TaggedHolder chain = renderer.maskChainHolder;
      ((Framebuffer[])chain.value)[0].bind(false);
      // Only chain level 0 is drawn with the LUT bound, from the blurred mask. Each later level
      // applies MIN_Z to the level before it.
      renderer.drawTexture(blurred, null, renderer.lutTexture, null, minShader);

      for(int level = 1; level < ((Framebuffer[])chain.value).length; ++level) {
         ((Framebuffer[])chain.value)[level].bind(false);
         renderer.drawTexture(((Framebuffer[])chain.value)[level - 1].texture, null, null, null, minShader);
      }

      // The read takes pixel (0,0) of the last chain level.
      GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ((Framebuffer[])chain.value)[((Framebuffer[])chain.value).length - 1].framebufferId);
      GLES20.glReadPixels(0, 0, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
      float[] result = new float[4];

      // All four channels are kept, alpha included. Each is scaled from 0–255 to 0–1, and the &
      // 255 turns Java's signed byte back into 0..255.
      for(int index = 0; index < 4; ++index) {
         result[index] = (float)(buffer.get(index) & 255) / 255.0F;
      }

      return result;
   }
}
