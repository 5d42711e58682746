/*
 * Connects the edit screen to its renderer. Slider values are written into the preset and the
 * screen is refreshed, touch positions are mapped into texture coordinates, and heal selection and
 * the paused flag are passed on. Renderer fields are read and written under the renderer's own
 * monitor.
 */
package com.renlavex.divetru.fragment;

import android.renderscript.Matrix3f;
import android.view.View;

import com.renlavex.divetru.logic.Heal;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.logic.SliderSetting;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.Texture;

public final class EditController {
    public final EditFragment fragment;

    public EditController(EditFragment editFragment) {
        this.fragment = editFragment;
    }

    /**
     * Stores the value under the setting's name, then re-applies sliders and refreshes controls,
     * history and slider views in that order.
     */
    public void applySetting(SliderSetting setting, int value) {
        EditFragment editFragment = this.fragment;
        Preset preset = editFragment.preset;
        preset.setSlider(setting.getName(), value);
        editFragment.applySliders();
        editFragment.refreshControls();
        editFragment.updateHistory();
        editFragment.updateSliders();
        // The hint with the setting's label appears only when the value differs from getStep(),
        // the setting is enabled and settings reports not busy. Nothing here hides it again.
        if (value != setting.getStep() && setting.isEnabled() && !editFragment.settings.isBusy()) {
            String label = editFragment.getContext().getString(setting.getLabelRes());
            editFragment.binding.hintText.setText(label);
            editFragment.binding.hintTextSecondary.setText(label);
            editFragment.binding.hintLayout.setVisibility(View.VISIBLE);
        }
    }

    public void requestRender() {
        this.fragment.surfaceView.requestRender();
    }

    // Projects a touch point in view coordinates onto the displayed texture's axes.
    public void mapTouchToUv(float[] uv, float x, float y) {
        // x and y are view positions from 0 to 1. They map to -1..1, with y flipped because view
        // y grows downward.
        EditRenderer renderer = this.fragment.renderer;
        synchronized (renderer) {
            Heal[] heals = renderer.heals;
            // With heals present and rendering not paused, the level 0 texture of healPyrA is the
            // one displayed; otherwise the input texture is used.
            Texture texture = heals != null && heals.length > 0 && !renderer.paused ? renderer.healPyrA.getLevelSize(0) : renderer.inputTexture;
            Matrix3f matrix3f = new Matrix3f();
            // The cast comes before the division, so the aspect ratio is a float: 1920 / 1080
            // gives about 1.78 and not 1.
            matrix3f.scale(1.0f, (float) renderer.viewHeight / renderer.viewWidth);
            matrix3f.multiply(renderer.buildMatrix(texture, false, 0));
            matrix3f.transpose();
            float[] origin = new float[3];
            float[] xAxis = new float[3];
            float[] yAxis = new float[3];
            EditRenderer.transformPoint(matrix3f, new float[]{0.0f, 0.0f, 1.0f}, origin);
            // Mapping the texture origin and its two unit points, then subtracting the origin,
            // gives the texture's axes in view space.
            EditRenderer.transformPoint(matrix3f, new float[]{1.0f, 0.0f, 1.0f}, xAxis);
            EditRenderer.transformPoint(matrix3f, new float[]{0.0f, 1.0f, 1.0f}, yAxis);
            EditRenderer.subtract(xAxis, origin);
            EditRenderer.subtract(yAxis, origin);
            float xLength = (float) Math.sqrt(xAxis[1] * xAxis[1] + xAxis[0] * xAxis[0]);
            float yLength = (float) Math.sqrt(yAxis[1] * yAxis[1] + yAxis[0] * yAxis[0]);
            float[] point = new float[3];
            point[0] = x * 2.0f - 1.0f;
            float flippedY = point[1] = -(y * 2.0f - 1.0f);
            point[2] = 1.0f;
            // y is scaled by the same height over width ratio as the matrix, so the point and the
            // axes share one space. This overwrites the value set just above.
            point[1] = (float) renderer.viewHeight / renderer.viewWidth * flippedY;
            EditRenderer.subtract(point, origin);
            float alongX = xAxis[1] * point[1] + xAxis[0] * point[0];
            float alongY = point[1] * yAxis[1] + point[0] * yAxis[0];
            // Dividing the dot product by the squared axis length gives the position in axis
            // units, and (c + 1) / 2 maps -1..1 to 0..1. Example with an identity matrix on a
            // square view: x = 0.75 gives point 0.5, alongX 0.5 and length 1, so uv[0] = 0.75.
            uv[0] = (alongX / xLength / xLength + 1.0f) / 2.0f;
            uv[1] = (alongY / yLength / yLength + 1.0f) / 2.0f;
        }
    }

    public void setPaused(boolean paused) {
        EditRenderer editRenderer = this.fragment.renderer;
        synchronized (editRenderer) {
            // Set under the same lock as mapTouchToUv, which reads this flag to choose between the
            // heal texture and the input texture.
            editRenderer.paused = paused;
        }
    }

    // Drops the heal selection (after a heal was deleted).
    public void clearSelection() {
        EditFragment editFragment = this.fragment;
        editFragment.preset.selectHeal(null);
        editFragment.touchController.healDrag.selected = null;
        editFragment.touchController.healDrag.dragged = null;
    }

    // Sends the heals to the renderer and draws again.
    public void refresh() {
        refreshRender();
        requestRender();
    }

    public void refreshRender() {
        EditFragment editFragment = this.fragment;
        editFragment.renderer.setHeals(editFragment.preset.getHealArray(), editFragment.preset.getSelectedHeal());
    }
}
