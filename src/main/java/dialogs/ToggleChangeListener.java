package dialogs;

import android.widget.CompoundButton;

import app.media.pipeline.PromoPreferences;

import com.google.android.gms.internal.measurement.F1_2;

/**
 * Toggles of the settings dialog. Kind 0 is the example button toggle: it stores
 * is_showing_example_button and then runs the payload, which updates the library. Kind 1 is the
 * automatic bitrate toggle: checked stores bitrate_per_pixel 0 (automatic), unchecked stores the
 * slider's value, and the payload (the dialog's binding) is updated to match.
 */
public final class ToggleChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final PromoPreferences settings;
    public final int kind;
    public final Object payload;

    public ToggleChangeListener(PromoPreferences settings, int kind, Object payload) {
        this.settings = settings;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (this.kind) {
            case 0:
                this.settings.prefs.edit().putBoolean("is_showing_example_button", checked).apply();
                ((Runnable) this.payload).run();
                return;
            default:
                F1_2 binding = (F1_2) this.payload;
                int bitrate = checked ? 0 : Math.round(binding.bitrateSlider.getValue());
                this.settings.prefs.edit().putInt("bitrate_per_pixel", bitrate).apply();
                BitrateViews.update(binding, this.settings, checked);
        }
    }
}
