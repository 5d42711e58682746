/*
 * Builds a picker with a "none" entry followed by one entry per crop ratio, keeps the chosen ratio
 * in selectedRatio and highlights the matching entry. A tap or a call to selectRatio updates the
 * highlight and then reports the choice. With no ratio it runs noSelectionCallback; with a ratio
 * it calls onCropDrag on onSelectCallback with width and height, swapped when inverted is set.
 * Both callbacks must be set before any selection is reported, because they are called without
 * null checks.
 */
package com.renlavex.divetru.view;

import editing.CropListener;

import views.ViewBindings;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.divetru.R;
import com.renlavex.divetru.fragment.EditFragmentCallbacks;

import java.util.ArrayList;

public class RatioListView extends FrameLayout implements View.OnClickListener {

    /**
     * Built once from RATIO_PAIRS, read as consecutive width, height pairs: 16:9, 4:3 and 1:1,
     * each wider than tall or square.
     */
    public static final ArrayList<Pair<Integer, Integer>> ALL_RATIOS = new ArrayList<>();
    public static final int[] RATIO_PAIRS = new int[]{
                16, 9,
                4, 3,
                1, 1
            };

    static {
        for (int i = 0; i < RATIO_PAIRS.length; i += 2) {
            ALL_RATIOS.add(Pair.create(RATIO_PAIRS[i], RATIO_PAIRS[i + 1]));
        }
    }

    /**
     * Holds the ratio entries in the same order as ALL_RATIOS.
     */
    public final ArrayList<RatioView> ratioViews = new ArrayList<>();
    public final LinearLayout noSelectionView;

    public Runnable noSelectionCallback;
    public CropListener onSelectCallback;
    public Pair<Integer, Integer> selectedRatio;

    /**
     * True when the last match in selectRatio was an entry turned on its side, so the ratio is
     * read as height over width.
     */
    public boolean inverted;

    public RatioListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        View rootView = inflater.inflate(R.layout.ratio_list, this, false);
        addView(rootView);
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The inflated root serves as the LinearLayout that holds every entry, and the none entry
        // is added to it first.
        ViewGroup ratioViewContainer = (LinearLayout) rootView;
        View noneItem = inflater.inflate(R.layout.none_item, null, false);
        // Each inflated item must contain the expected child views; otherwise construction fails
        // with the missing resource name.
        if (ViewBindings.findChildViewById(noneItem, R.id.ratio_label) == null) {
            String resourceName = noneItem.getResources().getResourceName(R.id.ratio_label);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        noSelectionView = (LinearLayout) noneItem;
        noSelectionView.setOnClickListener(this);
        ratioViewContainer.addView(noSelectionView);

        for (Pair<Integer, Integer> ratio : ALL_RATIOS) {
            View container = inflater.inflate(R.layout.ratio_item, ratioViewContainer, false);
            ratioViewContainer.addView(container);
            TextView nameView = ViewBindings.findChildViewById(container, R.id.ratio_label);
            if (nameView == null) {
                String resourceName = container.getResources().getResourceName(R.id.ratio_label);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            RatioView ratioView = ViewBindings.findChildViewById(container, R.id.ratio_view);
            if (ratioView == null) {
                String resourceName = container.getResources().getResourceName(R.id.ratio_view);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            LinearLayout ratioItem = (LinearLayout) container;
            // Each RatioView is given the pair it draws and later reports through getRatio; the
            // label reads, for example, 16:9.
            ratioView.ratioWidth = ratio.first;
            ratioView.ratioHeight = ratio.second;
            ratioView.setOnClickListener(this);
            nameView.setText(ratio.first + ":" + ratio.second);
            ratioViews.add(ratioView);
        }

        // The list starts with nothing selected, so the none entry is highlighted.
        updateSelection();
    }

    /**
     * Zero or a negative ratio clears the selection. Otherwise the first loop finds the entry
     * closest to ratio read as width/height, then the second loop checks the same entries as
     * height/width; because of <=, later candidates and the second loop win ties. For 0.75 the
     * best upright match is 1:1 (delta 0.25), but 3:4 matches exactly, so 4:3 is chosen with
     * inverted set. For 1.0, 1:1 wins both loops and ends up inverted, which reports the same two
     * sizes.
     */
    public final void selectRatio(float ratio) {
        if (ratio <= 0) {
            selectedRatio = null;
        } else {
            float bestDelta = Float.MAX_VALUE;
            Pair<Integer, Integer> bestRatio = null;

            for (Pair<Integer, Integer> candidate : ALL_RATIOS) {
                float candidateDelta = Math.abs(ratio - (float)candidate.first/candidate.second);
                if (candidateDelta <= bestDelta) {
                    bestDelta = candidateDelta;
                    bestRatio = candidate;
                }
            }

            inverted = false;
            for (Pair<Integer, Integer> candidate : ALL_RATIOS) {
                float candidateDelta = Math.abs(ratio - (float)candidate.second/candidate.first);
                if (candidateDelta <= bestDelta) {
                    bestDelta = candidateDelta;
                    bestRatio = candidate;
                    inverted = true;
                }
            }

            selectedRatio = bestRatio;
        }
        updateSelection();
        notifySelection();
    }

    /**
     * onSelectCallback must be an EditFragmentCallbacks, or the cast throws.
     */
    public final void notifySelection() {
        if (selectedRatio == null) {
            noSelectionCallback.run();
        } else {
            if (inverted) {
                ((EditFragmentCallbacks) onSelectCallback).onCropDrag((float) selectedRatio.second, (float) selectedRatio.first);
            } else {
                ((EditFragmentCallbacks) onSelectCallback).onCropDrag((float) selectedRatio.first, (float) selectedRatio.second);
            }
        }
    }

    /**
     * Pair equality compares both elements, so the new pair built by getRatio matches
     * selectedRatio by value.
     */
    public final void updateSelection() {
        for (RatioView ratioView : ratioViews) {
            ratioView.setSelected(ratioView.getRatio().equals(selectedRatio));
        }
        noSelectionView.setSelected(selectedRatio == null);
    }

    /**
     * The none entry clears the selection and runs noSelectionCallback, a RatioView selects its
     * own ratio, and any other view is ignored.
     */
    @Override
    public final void onClick(View v) {
        if (v == noSelectionView) {
            selectedRatio = null;
            updateSelection();
            noSelectionCallback.run();
            return;
        }
        if (!(v instanceof RatioView)) {
            return;
        }
        RatioView ratioView = (RatioView)v;
        selectedRatio = ratioView.getRatio();
        updateSelection();
        notifySelection();
    }

    public void setNoSelectionCallback(Runnable noSelectionCallback) {
        this.noSelectionCallback = noSelectionCallback;
    }

    public void setOnSelectCallback(CropListener onSelectCallback) {
        this.onSelectCallback = onSelectCallback;
    }
}
