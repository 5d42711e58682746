/*
 * A serializable bundle of edit settings: slider values by name, an optional crop, a list of heals
 * and a watermark value. It also keeps a transient selected-heal index and label that are not
 * serialized. The copy constructor copies heals and crop deeply, while copyFrom and replaceWith
 * fill an existing instance, cloning its heals but sharing the crop object. Lookups fall back to a
 * slider's default in getValue and to 0 in getSliderValue. Equality covers sliders, heals and crop
 * only.
 */
package com.renlavex.divetru.logic;

import app.media.pipeline.PromoPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Preset implements Serializable {

    // Class version
    public final Integer version = 1;

    /**
     * A missing key means the slider has its default value; it does not mean zero.
     */
    private final Map<String, Integer> sliderMap;
    private Crop crop;
    private final List<Heal> heals;

    // Do not persist selected heal index
    public transient int selectedHealIndex;

    /**
     * Set to 0 or -1 by the promo constructor; it is copied along with the preset but left out of
     * equals.
     */
    private int wmp;

    // Not persisted.
    public transient String label;

    public Preset() {
        this.sliderMap = new HashMap<>();
        this.heals = new ArrayList<>();
        this.selectedHealIndex = -1;
        this.wmp = 0;
    }

    // Copy constructor
    public Preset(Preset preset) {

        // The map copy is enough for the sliders because its Integer values are immutable; each
        // heal gets its own new Heal object.
        this.sliderMap = new HashMap<>(preset.sliderMap);
        this.heals = new ArrayList<>();
        for (Heal heal: preset.heals) {
            heals.add(new Heal(heal));
        }
        if (preset.crop != null) {
            this.crop = new Crop(preset.crop);
        }
        this.selectedHealIndex = preset.selectedHealIndex;
        this.wmp = preset.wmp;
        this.label = preset.label;
    }

    public Preset(PromoPreferences promo) {

        // wmp is 0 only when the preference is on (it defaults to true), isBusy() holds and
        // hasWmPromoOnly() is false; otherwise it is -1.
        this();

        boolean wmEnabled = promo.prefs.getBoolean("wm_on_by_default", true) &&
                promo.isBusy() &&
                !promo.hasWmPromoOnly();
        this.wmp = wmEnabled ? 0 : -1;
    }

    public final void copyFrom(Preset other) {
        // Merges rather than replaces: other's sliders overwrite matching keys, this preset's
        // other sliders stay, and other's heals are appended to this one's.
        this.sliderMap.putAll(other.sliderMap);
        for (Heal heal: other.heals) {
            this.heals.add(heal.clone());
        }
        // The crop object is shared with other and not copied.
        this.crop = other.crop;
        // The other's heals were appended after this one's, so its index is shifted past them.
        this.selectedHealIndex = other.selectedHealIndex < 0 ? -1 : this.heals.size() - other.heals.size() + other.selectedHealIndex;
        if (this.heals.isEmpty()) {
            this.selectedHealIndex = -1;
        }
        // The watermark and label are overwritten, not merged.
        this.wmp = other.wmp;
        this.label = other.label;
    }

    public final void replaceWith(Preset other) {
        if (this == other) {
            // No need to replace with same preset
            return;
        }
        // clear leaves wmp and label alone, but copyFrom then overwrites both, so afterwards every
        // field matches other.
        clear();
        copyFrom(other);
    }

    // Collects the sliders where this and other preset are different; the result is not used
    public final void getChangedSliders(Preset other) {
        Set<String> changed = new HashSet<>();
        for (String slider: this.sliderMap.keySet()) {
            // A missing key reads as 0 on both sides, so a slider set to 0 in one preset and
            // absent from the other does not count as changed.
            if (this.getSliderValue(slider) != other.getSliderValue(slider)) {
                changed.add(slider);
            }
        }
        for (String slider: other.sliderMap.keySet()) {
            if (this.getSliderValue(slider) != other.getSliderValue(slider)) {
                changed.add(slider);
            }
        }
    }

    /**
     * Get value for slider from preset if exists. Otherwise get
     * the slider's default value.
     */
    public final int getValue(SliderSetting slider) {
        return  !this.sliderMap.containsKey(slider.getName()) ?
                slider.getDefault() : this.sliderMap.get(slider.getName());
    }

    public final int getSliderValue(String sliderName) {

        Integer value = this.sliderMap.get(sliderName);
        return value != null ? value : 0;
    }

    @Override
    public final boolean equals(Object obj) {

        if (!(obj instanceof Preset)) {
            return false;
        }
        Preset other = (Preset) obj;
        if (!this.sliderMap.equals(other.sliderMap) ||
                !this.heals.equals(other.heals)) {
            return false;
        }
        // Both crops null counts as equal; if only this crop is null, the presets differ.
        if (crop == null && other.crop == null) {
            return true;
        }
        return crop != null && crop.equals(other.crop);
    }

    // From the sliders and heals only, which equal presets share.
    @Override
    public final int hashCode() {
        return 31 * sliderMap.hashCode() + heals.hashCode();
    }

    public final Crop getCrop() {
        return crop;
    }

    public final List getHeals() {
        // Returns the live list itself, so changes to it change this preset.
        return heals;
    }

    /**
     * A snapshot array; later changes to the list do not show up in it.
     */
    public final Heal[] getHealArray() {
        return this.heals.toArray(new Heal[0]);
    }

    public final Heal getSelectedHeal() {
        // Any index other than -1 must be valid for heals, or get throws.
        return selectedHealIndex == -1 ?
                null :  this.heals.get(selectedHealIndex);
    }

    public final Set getSliderNames() {
        return this.sliderMap.keySet();
    }

    public final int getWatermark() {
        return wmp;
    }

    public final void removeSlider(String slider) {
        this.sliderMap.remove(slider);
    }

    public final void clear() {
        this.sliderMap.clear();
        // The watermark and label survive clear; only the sliders, heals, selection and crop are
        // reset.
        this.heals.clear();
        this.selectedHealIndex = -1;
        this.crop = null;
    }

    public final void setSlider(String name, int value) {
        this.sliderMap.put(name, value);
    }

    public final void setCrop(Crop crop) {
        this.crop = crop;
    }

    public final void selectHeal(Heal selected) {
        int index = 0;
        for (Heal heal: getHealArray()) {
            // Compares by identity, so an equal copy of a heal is not found and leaves the
            // selection at -1.
            if (heal == selected) {
                selectedHealIndex = index;
                return;
            }
            index++;
        }
        selectedHealIndex = -1;
    }

    public final void setWatermark(int watermark) {
        this.wmp = watermark;
    }

    // Other names callers use for getValue(SliderSetting).
    public final int getAdjustment(SliderSetting slider) {
        return getValue(slider);
    }

    public final int getRotSliderValue(SliderSetting slider) {
        return getValue(slider);
    }

    public final int getCutValue(SliderSetting slider) {
        return getValue(slider);
    }

    public final int getSliderAmount(SliderSetting slider) {
        return getValue(slider);
    }

    public final int getSliderValue(SliderSetting slider) {
        return getValue(slider);
    }

    // Other names callers use for getSliderValue(String), setSlider, getWatermark, selectHeal
    // and getSelectedHeal.
    public final int getValue(String sliderName) {
        return getSliderValue(sliderName);
    }

    public final void setValue(String name, int value) {
        setSlider(name, value);
    }

    public final int getMarkPosition() {
        return getWatermark();
    }

    public final void setActiveHeal(Heal heal) {
        selectHeal(heal);
    }

    public final Heal getActiveHeal() {
        return getSelectedHeal();
    }

    // Editing mode (0, 1 or 2) chosen by the mode buttons, kept as the slider "mode".
    public final void setMode(int mode) {
        // Because the mode is stored in sliderMap, it is copied with the preset and counts in
        // equals.
        setSlider("mode", mode);
    }

    @Override
    public final String toString() {
        // Prints version, the slider map and the crop; the heals are left out.
        return version + "\n" + sliderMap.toString() + "\n" + (crop == null ? null : crop.toString());
    }
}
