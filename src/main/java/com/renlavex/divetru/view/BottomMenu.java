/*
 * Shows a row of small menu buttons, one inflated per PromoItem, and keeps a map from each item to
 * its bound views. populateButtons must run first: it rebuilds the children and buttonMap, wires
 * each button's click to a ClickHandler carrying its item, and finishes by calling
 * updateVisibility. setSelected and getSelectedButtonName then use that map to go between items
 * and child views, and the steps that touch the child list or the map synchronize on the view
 * itself.
 */
package com.renlavex.divetru.view;

import callbacks.PresetCallback;

import databinding.ButtonViews;

import ui.ClickHandler;
import ui.PromoItem;
import ui.ItemClickListener;
import ui.TestPromoItem;

import views.ViewBindings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.renlavex.divetru.R;
import com.renlavex.divetru.fragment.StateCheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Basic menu
 */

public class BottomMenu extends LinearLayout {

    public static final int NONE = 0;

    /**
     * Null until the first populateButtons call, so updateVisibility and setSelected throw before
     * then. Keys are matched by equals, so equal items share one entry.
     */
    public HashMap<PromoItem, ButtonViews> buttonMap;

    // Callback
    public ItemClickListener smallButtonListener;

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Preview-only path for the layout editor. The same TestPromoItem instance is added six
        // times, so six buttons are inflated but buttonMap ends with a single entry pointing at
        // the last one, and that is the button setSelected marks.
        if (isInEditMode()) {
            ArrayList<PromoItem> smallButtonItems = new ArrayList<>();
            PromoItem promoTest = new TestPromoItem();
            for (int i = 0; i < 6; i++) {
                smallButtonItems.add(promoTest);
            }

            populateButtons(smallButtonItems, new PresetCallback(11));

            setSelected(smallButtonItems.get(0));
        }
    }

    public final void populateButtons(ArrayList<PromoItem> promoItems, StateCheck stateCheck) {
        synchronized (this) {
            removeAllViews();
            if (buttonMap != null) {
                buttonMap.clear();
            }
            buttonMap = new HashMap<>();
        }
        for (PromoItem promoItem : promoItems) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating with this as parent but not attached gives the view this layout's params;
            // addView then adds it as a child.
            final View view = inflater.inflate(R.layout.viewgroup_editmenusmallcommon, this, false);
            addView(view);
            // Bind the button's views, failing on the first one that is missing
            int missingId = R.id.small_button_text;
            final TextView label = ViewBindings.findChildViewById(view, R.id.small_button_text);
            if (label != null) {
                missingId = R.id.small_button_icon;
                final ImageView icon = ViewBindings.findChildViewById(view, R.id.small_button_icon);
                if (icon != null) {
                    missingId = R.id.small_button_guideline;
                    if ((Guideline) ViewBindings.findChildViewById(view, R.id.small_button_guideline) != null) {
                        missingId = R.id.small_button_warning;
                        final ImageView warning = ViewBindings.findChildViewById(view, R.id.small_button_warning);
                        if (warning != null) {
                            // The cast requires the inflated layout's root to be a
                            // ConstraintLayout.
                            final ConstraintLayout root = (ConstraintLayout) view;
                            final ButtonViews buttonViews = new ButtonViews(root, label, icon, warning);
                            buttonMap.put(promoItem, buttonViews);
                            root.setOnClickListener(new ClickHandler(this, 0, promoItem));
                            icon.setImageResource(promoItem.getIcon());
                            label.setText(promoItem.getTitleRes());
                            // Skips the throw below, which is reached only when a lookup returned
                            // null; missingId then holds that view's ID, so the message names it.
                            continue;
                        }
                    }
                }
            }
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        updateVisibility(stateCheck);
    }

    /**
     * Walks every mapped button, so it must follow populateButtons; with buttonMap still null it
     * throws.
     */
    public final void updateVisibility(StateCheck stateCheck) {
        for (Map.Entry<PromoItem, ButtonViews> pair : buttonMap.entrySet()) {
            // The lock badge is visible only for locked items while the state check is not busy.
            pair.getValue().warning.setVisibility(!pair.getKey().isAvailable() && !stateCheck.isBusy() ? VISIBLE : GONE);
        }
    }

    /**
     * Returns the label of the first selected child that has a map entry. It returns "unknown"
     * when no child is selected or when the selected child has no entry, as with the repeated
     * preview buttons.
     */
    public String getSelectedButtonName() {
        synchronized (this) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v.isSelected()) {
                    for (Map.Entry<PromoItem, ButtonViews> pair : buttonMap.entrySet()) {
                        if (pair.getValue().root == v) {
                            return pair.getKey().getLabel();
                        }
                    }
                }
            }
        }
        return "unknown";
    }

    public void setOnSmallButtonSelected(ItemClickListener smallButtonListener) {
        this.smallButtonListener = smallButtonListener;
    }

    /**
     * Selection is exclusive: the item's root becomes selected and every other child is cleared.
     * An item missing from buttonMap yields null views and throws before any child changes.
     */
    public void setSelected(PromoItem promoItem) {
        final ButtonViews buttonViews = buttonMap.get(promoItem);
        final ConstraintLayout canvasToSelect = buttonViews.root;
        synchronized (this) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                v.setSelected(v == canvasToSelect);
            }
        }
    }
}
