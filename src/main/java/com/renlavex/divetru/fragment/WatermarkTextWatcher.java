/*
 * After each edit of the watermark text field, saves the text as the last used watermark name,
 * copies it into the preset label and redraws the watermark and the preview.
 */
package com.renlavex.divetru.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import app.media.pipeline.PromoPreferences;

public final class WatermarkTextWatcher implements TextWatcher
{
    public final PromoPreferences settings;
    public final EditFragment fragment;

    public WatermarkTextWatcher(EditFragment fragment, PromoPreferences settings)
    {
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String label = s.toString();
        // apply() writes the preference in the background, so saving on every keystroke does not
        // stall typing.
        settings.prefs.edit().putString("last_used_watermark_name", label).apply();
        EditFragment fragment = this.fragment;
        fragment.preset.label = s.toString();
        fragment.updateWatermark();
        fragment.refreshPreview();
    }
}
