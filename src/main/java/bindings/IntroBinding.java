package bindings;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of the intro screen (layout 0x7f0b0036): the before/after toggle, the page body and
 * title texts, the Next button and the frame that holds the GL preview. The title is placed on the
 * picture by its ConstraintLayout bias.
 */
public final class IntroBinding {
    public final ConstraintLayout root;
    public final ToggleButton compareToggle;
    public final TextView bodyText;
    public final Button nextButton;
    public final FrameLayout previewContainer;
    public final TextView titleText;

    public IntroBinding(ConstraintLayout root, ToggleButton compareToggle, TextView bodyText, Button nextButton,
                               FrameLayout previewContainer, TextView titleText) {
        this.root = root;
        this.compareToggle = compareToggle;
        this.bodyText = bodyText;
        this.nextButton = nextButton;
        this.previewContainer = previewContainer;
        this.titleText = titleText;
    }
}
