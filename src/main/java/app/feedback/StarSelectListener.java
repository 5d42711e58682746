/*
 * Handles a tap on one of the five rating stars. It stores the chosen rating in the shared stars
 * array, lights the stars up to that rating and removes every star's listener so the rating is
 * fixed. It then makes the dialog's positive button a send button backed by a
 * FeedbackSubmitListener for this rating. That button stays disabled until the message field has
 * text. Finally it shows the feedback layout with focus in the message field. The dialog must
 * already be shown, since AlertDialog.getButton returns null before show().
 */
package app.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.feedback2.FeedbackHelpers;
import app.media.pipeline.PromoPreferences;
import views.FeedbackDialogViews;
import feedback.FeedbackCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public final class StarSelectListener implements View.OnClickListener {
    public final int[] stars;
    public final int starIndex;
    public final ImageButton[] buttons;
    public final AlertDialog dialog;
    public final PromoPreferences settings;
    public final FeedbackCallback firestore;
    public final AppCompatActivity activity;
    public final FeedbackDialogViews views;

    public StarSelectListener(int[] stars, int starIndex, ImageButton[] buttons, AlertDialog dialog, PromoPreferences settings, FeedbackCallback firestore, AppCompatActivity activity, FeedbackDialogViews views) {
        this.stars = stars; this.starIndex = starIndex; this.buttons = buttons; this.dialog = dialog; this.settings = settings; this.firestore = firestore; this.activity = activity; this.views = views; }

    @Override
    public final void onClick(View v) {
        // starIndex is stored as the rating; for example, a listener built with 3 records 3 stars.
        this.stars[0] = this.starIndex;
        FeedbackHelpers.updateStarButtons(this.buttons, this.starIndex);
        for (int i = 0; i < 5; ++i) {
            this.buttons[i].setOnClickListener(null);
        }
        Button button = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The rating is passed by value, so the submit listener keeps this star count even though
        // stars[0] is shared.
        FeedbackSubmitListener feedbackSubmitListener = new FeedbackSubmitListener(
                                              this.settings, this.starIndex, this.firestore, this.activity, this.views, this.dialog);
        button.setOnClickListener(feedbackSubmitListener);
        EditText messageInput = this.views.messageInput;
        messageInput.addTextChangedListener(new ButtonEnablingTextWatcher(button));
        // The watcher reacts only to later edits, so the starting state is set here; the first
        // typed character enables the button.
        button.setEnabled(false);
        button.setVisibility(View.VISIBLE);
        this.views.feedbackLayout.setVisibility(View.VISIBLE);
        messageInput.requestFocus();
    }
}
