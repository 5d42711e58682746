package bindings;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renlavex.divetru.view.PitchLinearLayout;

/**
 * View binding of the pitch screen (layout 0x7f0b0038). The first option is the monthly plan, the
 * second the yearly one; each has a discount badge, and the savings badge compares the yearly price
 * with twelve monthly ones. The badges start hidden.
 */
public final class PitchViews {
    public ConstraintLayout root;
    /** The row of feature cards. */
    public PitchLinearLayout pitchLayout;
    public RadioGroup purchaseGroup;
    public ImageButton closeButton;
    public RadioButton firstOption;
    public RadioButton secondOption;
    /** Buys the checked option; shows "Working…" while billing is not ready. */
    public Button buyButton;
    public TextView firstDiscountBadge;
    public TextView secondDiscountBadge;
    public TextView savingsBadge;
}
