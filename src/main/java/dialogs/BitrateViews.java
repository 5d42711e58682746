package dialogs;

import app.media.pipeline.PromoPreferences;

import com.google.android.gms.internal.measurement.F1_2;

/**
 * The bitrate row of the settings dialog: with the automatic bitrate the slider and its label are
 * disabled and the label says so; otherwise the label shows the slider's bits per pixel.
 */
public final class BitrateViews {
    private BitrateViews() {
    }

    public static void update(F1_2 binding, PromoPreferences settings, boolean useDefault) {
        binding.bitrateSlider.setEnabled(!useDefault);
        binding.bitrateLabel.setEnabled(!useDefault);
        int stored = settings.prefs.getInt("bitrate_per_pixel", 0);
        int shown = stored > 0 ? stored : Math.round(binding.bitrateSlider.getValue());
        binding.bitrateLabel.setText(useDefault ? "Automatic" : shown + " bits per pixel");
    }
}
