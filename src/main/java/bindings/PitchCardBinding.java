package bindings;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * View binding of one pitch card (layout 0x7f0b004a): the card, its detail text, its caption and
 * the frame that receives the card's picture, video or GL preview.
 */
public final class PitchCardBinding {
    public final CardView root;
    public final TextView detailView;
    public final TextView captionView;
    public final FrameLayout content;

    public PitchCardBinding(CardView root, TextView detailView, TextView captionView, FrameLayout content) {
        this.root = root;
        this.detailView = detailView;
        this.captionView = captionView;
        this.content = content;
    }
}
