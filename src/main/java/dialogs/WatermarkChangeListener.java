package dialogs;

import android.widget.CompoundButton;

import app.media.pipeline.PromoPreferences;

/**
 * The settings dialog's watermark toggle: checked means new edits start without the watermark.
 */
public final class WatermarkChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final PromoPreferences settings;

    public WatermarkChangeListener(int kind, PromoPreferences settings) {
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        this.settings.prefs.edit().putBoolean("wm_on_by_default", !checked).apply();
    }
}
