/*
 * Holds the views of one slider group row (root layout, title, icon and a nested RecyclerView) as
 * final fields.
 */
package layouts;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of the slider group row (layout item_slider_group).
 */
public final class GroupBinding {
    public final ConstraintLayout root;
    public final TextView title;
    public final ImageView icon;
    public final RecyclerView list;

    /**
     * Stores each passed view as given; no argument is checked for null.
     */
    public GroupBinding(ConstraintLayout root, TextView title, ImageView icon, RecyclerView list) {
        this.root = root;
        this.title = title;
        this.icon = icon;
        this.list = list;
    }
}
