/*
 * One Runnable type serves several deferred UI actions, picked by kind. In each case target is
 * cast to a different class, so kind and target must match. The cases cover leaving fill mode, the
 * zoom-to-fill dialog, hiding the seek info, showing the library's example button from a
 * preference, resetting the renderer's frame count and locking the pitch screen's buy button.
 */
package com.renlavex.divetru.fragment;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import app.feedback.DialogChoiceListener;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;
import com.renlavex.divetru.renderer.EditRenderer;

public final class RunnableTask implements Runnable {

    public final Object target;
    public final int kind;

    public RunnableTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0:
                EditActionListener actionListener = (EditActionListener) this.target;
                // Kind 0 turns fill mode off for the fragment of an EditActionListener.
                EditFragment.setFillMode(actionListener.fragment, false); break;
            case 1:
                LongClickListener longClickListener = (LongClickListener) this.target;
                // The positive button gets a DialogChoiceListener that holds the
                // LongClickListener; the negative button only closes the dialog.
                new AlertDialog.Builder(((EditFragment)longClickListener.target).requireContext())
                        .setTitle(R.string.zoom_to_fill)
                        .setMessage(R.string.zoom_to_fill_explained)
                        .setPositiveButton(R.string.zoom_to_fill, new DialogChoiceListener(1, longClickListener))
                        .setNegativeButton(R.string.zoom_to_fill_dialog_out, new DismissDialogListener())
                        .create()
                        .show(); break;
            // The view is hidden but keeps its layout space.
            case 2:
                PlaybackTimerTask playbackTimerTask = (PlaybackTimerTask) this.target;
                ((EditFragment)(playbackTimerTask.target)).binding.seekInfo.setVisibility(View.INVISIBLE);
                break;
            case 3:
                OptionClickListener optionClickListener = (OptionClickListener) this.target;
                final LibraryFragment libraryFragment = optionClickListener.host;
                // Needs the fragment to be attached to a MainActivity; otherwise the cast or the
                // settings lookup fails.
                SharedPreferences sharedPreferences = ((MainActivity)libraryFragment.getActivity()).settings.prefs;
                // The example button shows unless the preference is false, so with no stored value
                // it shows.
                libraryFragment.binding.exampleButton.setVisibility(
                        sharedPreferences.getBoolean("is_showing_example_button", true) ? View.VISIBLE : View.GONE);
                break;
            case 4:
                // Kind 4 sets the renderer's frame count back to 0.
                EditRenderer editRenderer = (EditRenderer) this.target;
                editRenderer.frameCount = 0;
                break;
            default:
                // The buy button is disabled, relabelled and loses its click listener, so further
                // taps do nothing.
                PitchFragment pitchFragment = (PitchFragment) this.target;
                ((Button) pitchFragment.views.buyButton).setEnabled(false);
                ((Button) pitchFragment.views.buyButton).setText(R.string.editor_pitch_working);
                ((Button) pitchFragment.views.buyButton).setOnClickListener(null);
        }
    }
}
