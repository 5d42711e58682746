/*
 * Toggle handler that writes a checkbox state into the edit fragment's preset and then refreshes
 * the fragment. Kind 0 drives the mirror flag and any other kind drives the volume.
 */
package com.renlavex.divetru.fragment;

import android.widget.CompoundButton;

import com.renlavex.divetru.logic.Cutter;
import com.renlavex.divetru.logic.Preset;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
  public final int kind;
  public final EditFragment fragment;
  public CheckChangeListener(EditFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    switch (kind){
      case 0:
      {
        Preset preset = fragment.preset;
        // Checked stores 1 and unchecked stores 0 under the mirror slider key, and onPresetChanged
        // then lets the fragment react.
        preset.setValue(CropRoter.RotSlider.MIRROR.getKey(), isChecked ? 1 : 0);
        fragment.onPresetChanged();

        break;}
      default:
      {
        Preset preset = fragment.preset;
        // Volume is all or nothing here: checked stores 100 and unchecked stores 0. It is applied
        // through updateVolume rather than onPresetChanged.
        preset.setValue(Cutter.CutSlider.VOLUME.getKey(), isChecked ? 100 : 0);
        fragment.updateVolume();

        break;}
    }
  }
}
