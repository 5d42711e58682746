/*
 * Holds one preset choice: its name, image resource, preset and texts, plus an optional video
 * asset and a video flag. All fields are final except showOverlay, which can change after
 * construction.
 */
package com.renlavex.divetru.fragment;

import com.renlavex.divetru.logic.Preset;

public final class PresetEntry {
  public final String name;
  public final int imageRes;
  public final String videoAsset, description, title;
  public final Preset preset;
  public final boolean isVideo;
  public boolean showOverlay;

  /**
   * Short form with no video asset, and isVideo set to false.
   */
  public PresetEntry(String name, int imageRes, Preset preset, String description, String title) {
    this(name, imageRes, null, preset, false, description, title);
  }

  public PresetEntry(String name, int imageRes, String videoAsset, Preset preset, boolean isVideo,
      String description, String title) {
    this.name = name;
    this.imageRes = imageRes;
    this.videoAsset = videoAsset;
    this.preset = preset;
    this.isVideo = isVideo;
    this.description = description;
    this.title = title;
  }
}
