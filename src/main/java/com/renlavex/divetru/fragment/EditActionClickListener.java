package com.renlavex.divetru.fragment;

import android.view.View;

import app.jobs.HistogramRangeJob;
import app.jobs.HistogramStretchJob;

import com.renlavex.divetru.filters.Filters;
import com.renlavex.divetru.logic.Preset;

/**
 * kind selects the action. Kinds 0 to 14 are explicit, and any other value gets the strongest
 * stretch.
 */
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
        final EditFragment frag = fragment;
        {
          TouchController touchController = frag.touchController;
          Preset preset = touchController.preset;
          // Removes the heal from the last drag, then clears the reference so later code cannot
          // reach the removed heal.
          preset.getHeals().remove(touchController.healDrag.selected);
          touchController.healDrag.selected = null;
          preset.setActiveHeal(null);
          final EditController controller = touchController.host;
          controller.clearSelection();
          controller.fragment.binding.healBar.deleteButton.setEnabled(
              controller.fragment.preset.getActiveHeal() != null);
          controller.refresh();
          frag.applyPreset(frag.preset);
        }

        break;}
      case 1:
      {
        EditFragment f= fragment;
        {
          // Queues EditTask kind 4, which sets the Bronze filter's first key to 50.
          f.applyChange(new EditTask(f, 4));
        }

        break;}
      case 2:
      {
        EditFragment f= fragment;
        {
          // Kinds 2, 3 and 4 set modes 0, 1 and 2. Sliders are refreshed before the preset change
          // is reported.
          f.preset.setMode(0);
          f.updateSliders();
          f.onPresetChanged();
        }

        break;}
      case 3:
      {
        EditFragment f= fragment;
        {
          f.preset.setMode(1);
          f.updateSliders();
          f.onPresetChanged();
        }

        break;}
      case 4:
      {
        EditFragment f= fragment;
        {
          f.preset.setMode(2);
          f.updateSliders();
          f.onPresetChanged();
        }

        break;}
      case 5:
      {
        EditFragment f= fragment;
        {
          f.closePopups();
          // Selected marks the paused state: pausing selects the button and playing clears it.
          if (f.videoPlayer.player.isPlaying()) {
            f.videoPlayer.pause();
            view.setSelected(true);
          } else {
            f.videoPlayer.play(false);
            view.setSelected(false);
          }
        }

        break;}
      case 6:
      {
        EditFragment f= fragment;
        {
          f.closePopups();
        }

        break;}
      case 7:
      {
        EditFragment f= fragment;
        {
          // Both range jobs, 1024 for kind 7 and 32 for kind 8, run after red correction.
          f.addRenderJob(new HistogramRangeJob(1024), Filters.RenderJobQueue.POST_RED_CORRECTION);
        }

        break;}
      case 8:
      {
        EditFragment f= fragment;
        {
          f.addRenderJob(new HistogramRangeJob(32), Filters.RenderJobQueue.POST_RED_CORRECTION);
        }

        break;}
      case 9:
      {
        EditFragment f= fragment;
        {
          // The stretch argument grows with kind: 9 gives 0, 10 gives 0.0002, up to 14 giving
          // 0.05, and any other kind gives 0.1.
          f.addRenderJob(new HistogramStretchJob(0f), Filters.RenderJobQueue.POST_RED_CORRECTION);
        }

        break;}
      case 10:
      {
        EditFragment f= fragment;
        {
          f.addRenderJob(new HistogramStretchJob(0.0002f), Filters.RenderJobQueue.POST_RED_CORRECTION);
        }

        break;}
      case 11:
      {
        EditFragment f= fragment;
        {
          f.addRenderJob(new HistogramStretchJob(0.001f), Filters.RenderJobQueue.POST_RED_CORRECTION);
        }

        break;}
      case 12:
      {
        EditFragment f= fragment;
        {
          f.addRenderJob(new HistogramStretchJob(0.0025f), Filters.RenderJobQueue.POST_RED_CORRECTION);
        }

        break;}
      case 13:
      {
        EditFragment f= fragment;
        {
          f.addRenderJob(new HistogramStretchJob(0.01f), Filters.RenderJobQueue.POST_RED_CORRECTION);
        }

        break;}
      case 14:
      {
        EditFragment f= fragment;
        {
          f.addRenderJob(new HistogramStretchJob(0.05f), Filters.RenderJobQueue.POST_RED_CORRECTION);
        }

        break;}
      default:
      {
        EditFragment f= fragment;
        {
          f.addRenderJob(new HistogramStretchJob(0.1f), Filters.RenderJobQueue.POST_RED_CORRECTION);
        }

        break;}
    }
  }
}
