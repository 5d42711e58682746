/*
 * Click handler shared by many edit-screen buttons, where the kind set at construction selects one
 * action on the EditFragment. The actions are deleting the selected heal, queueing an EditTask,
 * switching the preset mode, toggling video playback, closing popups and queueing histogram render
 * jobs after red correction. Any kind above 14, or not otherwise matched, falls into the default,
 * which is the strongest stretch of 0.1.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

import app.jobs.HistogramRangeJob;
import app.jobs.HistogramStretchJob;

import com.renlavex.divetru.filters.Filters;
import com.renlavex.divetru.logic.Preset;

public final class EditActionClickListener implements View.OnClickListener {

  public final int kind;
  public final EditFragment fragment;
  public EditActionClickListener(EditFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
  @Override
  public final void onClick(View view) {
    switch (kind){
      case 0:
      {
        // Removes the heal that the heal drag has selected, then clears that selection in both the
        // drag state and the preset so neither still refers to the removed heal.
        TouchController touchController = fragment.touchController;
        Preset preset = touchController.preset;
        preset.getHeals().remove(touchController.healDrag.selected);
        touchController.healDrag.selected = null;
        preset.setActiveHeal(null);
        final EditController controller = touchController.host;
        // The delete button is enabled only while the preset still reports an active heal. refresh
        // and applyPreset then redraw using the shortened heal list.
        controller.clearSelection();
        controller.fragment.binding.healBar.deleteButton.setEnabled(
            controller.fragment.preset.getActiveHeal() != null);
        controller.refresh();
        fragment.applyPreset(fragment.preset);

        break;}
      case 1:
      {
        // Runs EditTask kind 4 through the fragment's applyChange; in EditTask that kind falls
        // into the default, which sets the Bronze filter's first preset key to 50.
        fragment.applyChange(new EditTask(fragment, 4));

        break;}
      case 2:
      {
        // Cases 2 to 4 set preset modes 0, 1 and 2. The sliders are updated before onPresetChanged
        // so they already match the new mode.
        fragment.preset.setMode(0);
        fragment.updateSliders();
        fragment.onPresetChanged();

        break;}
      case 3:
      {
        fragment.preset.setMode(1);
        fragment.updateSliders();
        fragment.onPresetChanged();

        break;}
      case 4:
      {
        fragment.preset.setMode(2);
        fragment.updateSliders();
        fragment.onPresetChanged();

        break;}
      case 5:
      {
        fragment.closePopups();
        // The button's selected state marks a paused player: pausing selects it and playing
        // deselects it. Popups are closed before either step.
        if (fragment.videoPlayer.player.isPlaying()) {
          fragment.videoPlayer.pause();
          view.setSelected(true);
        } else {
          fragment.videoPlayer.play(false);
          view.setSelected(false);
        }

        break;}
      case 6:
      {
        fragment.closePopups();

        break;}
      case 7:
      {
        // Cases 7 and 8 queue a HistogramRangeJob with 1024 or 32. Cases 9 to 14 and the default
        // queue a HistogramStretchJob with amounts rising from 0 to 0.1. All of them go to the
        // post-red-correction queue.
        fragment.addRenderJob(new HistogramRangeJob(1024), Filters.RenderJobQueue.POST_RED_CORRECTION);

        break;}
      case 8:
      {
        fragment.addRenderJob(new HistogramRangeJob(32), Filters.RenderJobQueue.POST_RED_CORRECTION);

        break;}
      case 9:
      {
        fragment.addRenderJob(new HistogramStretchJob(0f), Filters.RenderJobQueue.POST_RED_CORRECTION);

        break;}
      case 10:
      {
        fragment.addRenderJob(new HistogramStretchJob(0.0002f), Filters.RenderJobQueue.POST_RED_CORRECTION);

        break;}
      case 11:
      {
        fragment.addRenderJob(new HistogramStretchJob(0.001f), Filters.RenderJobQueue.POST_RED_CORRECTION);

        break;}
      case 12:
      {
        fragment.addRenderJob(new HistogramStretchJob(0.0025f), Filters.RenderJobQueue.POST_RED_CORRECTION);

        break;}
      case 13:
      {
        fragment.addRenderJob(new HistogramStretchJob(0.01f), Filters.RenderJobQueue.POST_RED_CORRECTION);

        break;}
      case 14:
      {
        fragment.addRenderJob(new HistogramStretchJob(0.05f), Filters.RenderJobQueue.POST_RED_CORRECTION);

        break;}
      default:
      {
        fragment.addRenderJob(new HistogramStretchJob(0.1f), Filters.RenderJobQueue.POST_RED_CORRECTION);

        break;}
    }
  }
}
