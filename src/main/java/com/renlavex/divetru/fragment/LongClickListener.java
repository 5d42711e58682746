/*
 * Handles long presses for two kinds of target, chosen by kind: 0 for an EditFragment, any other
 * value for a MediaViewHolder in the library list. The target is cast to match the kind, so the
 * two must agree.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

import com.renlavex.divetru.logic.MediaManager;

import java.util.ArrayList;

public final class LongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object target;

    public LongClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0:
                EditFragment editor = (EditFragment)target;
                // RunnableTask kind 1 reads this listener's target for the dialog's context and
                // hands the listener to the dialog's positive button.
                RunnableTask zoomToFillTask = new RunnableTask(1, this);
                EditFragment.runWithPreset(editor, editor.preset, zoomToFillTask);
                return true;
            default:
                MediaViewHolder mediaViewHolder = (MediaViewHolder) target;
                if (mediaViewHolder.pendingItem != null) {
                    // A row with a pending item leaves the long press unconsumed.
                    return false;
                } else {
                    FragmentHolder libraryHolder = mediaViewHolder.adapter.libraryHolder;
                    MediaManager.Media media = mediaViewHolder.media;
                    LibraryFragment library = libraryHolder.fragment;
                    // A long press enters selection mode and selects the pressed item
                    if (!library.selecting) {
                        library.binding.moreButton.callOnClick();
                    }
                    ArrayList selected = library.selectedItems;
                    // Media that is already selected is not added twice, and the list is only
                    // redrawn when something changed; the selection UI is updated either way.
                    if (!selected.contains(media)) {
                        selected.add(media);
                        library.adapter.notifyDataSetChanged();
                    }
                    library.updateSelectionUi(library.binding);
                    return true;
                }
        }
    }
}
