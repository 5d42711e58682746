package bindings;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of one library grid cell (item_media). kind tells the bindings that share this
 * constructor shape apart; the grid cell is kind 0.
 */
public final class MediaItemBinding {
    public final ConstraintLayout root;
    public final ImageView thumbnail;
    public final ImageView editedBadge;
    public final ImageView selectedMark;
    public final ImageView videoIcon;

    public MediaItemBinding(ConstraintLayout root, ImageView thumbnail, ImageView editedBadge, ImageView selectedMark,
                            ImageView videoIcon, int kind) {
        this.root = root;
        this.thumbnail = thumbnail;
        this.editedBadge = editedBadge;
        this.selectedMark = selectedMark;
        this.videoIcon = videoIcon;
    }
}
