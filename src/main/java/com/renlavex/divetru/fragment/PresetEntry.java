package com.renlavex.divetru.fragment;

import com.renlavex.divetru.logic.Preset;

public final class PresetEntry {
  public final String name;
  public final int index;
  public final String label, description, title;
  public final Preset preset;
  public final boolean enabled;
  /**
   * The only field that can change after construction.
   */
  public boolean locked;

  /**
   * Short form with no label, and enabled set to false.
   */
  public PresetEntry(String name, int index, Preset preset, String description, String title) {
    this(name, index, null, preset, false, description, title);
  }

  public PresetEntry(String name, int index, String label, Preset preset, boolean enabled,
      String description, String title) {
    this.name = name;
    this.index = index;
    this.label = label;
    this.preset = preset;
    this.enabled = enabled;
    this.description = description;
    this.title = title;
  }
}
