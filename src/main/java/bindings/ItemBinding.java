package bindings;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlavex.divetru.view.SliderView;

/**
 * View binding of one slider row (layout item_slider). kind is the binding kind of the row
 * layout; slider rows are kind 1.
 */
public final class ItemBinding {
    public final ConstraintLayout root;
    public final ImageView icon;
    public final TextView label;
    public final TextView valueText;
    public final SliderView slider;
    public final int kind;

    public ItemBinding(ConstraintLayout root, ImageView icon, TextView label, TextView valueText, SliderView slider, int kind) {
        this.root = root;
        this.icon = icon;
        this.label = label;
        this.valueText = valueText;
        this.slider = slider;
        this.kind = kind;
    }
}
