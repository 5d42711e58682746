package databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of one bottom-menu button (layout viewgroup_editmenusmallcommon).
 */
public final class ButtonViews {
    public final ConstraintLayout root;
    public final TextView label;
    public final ImageView icon;
    // Lock badge of items that need pro
    public final ImageView warning;

    public ButtonViews(ConstraintLayout root, TextView label, ImageView icon, ImageView warning) {
        this.root = root;
        this.label = label;
        this.icon = icon;
        this.warning = warning;
    }
}
