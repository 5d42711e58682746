/*
 * Handles the option that counts as a top rating in the feedback dialog. It stores 5 into the
 * shared one-element stars array, lights all five stars and removes the listeners from the five
 * star buttons so the rating can no longer change. It then wires the review button to a mode 0
 * DialogActionListener and shows the review layout.
 */
package app.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import app.feedback2.FeedbackHelpers;
import app.media.pipeline.PromoPreferences;
import views.FeedbackDialogViews;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public final class FeedbackOptionListener implements View.OnClickListener {
    public final int[] stars; 
    public final ImageButton[] buttons;
    public final FeedbackDialogViews views;
    public final PromoPreferences settings;
    public final AppCompatActivity activity;
    public final AlertDialog dialog;

    public FeedbackOptionListener(int[] stars, ImageButton[] buttons, FeedbackDialogViews views, PromoPreferences settings, AppCompatActivity activity, AlertDialog dialog) {
        this.stars = stars; this.buttons = buttons; this.views = views; this.settings = settings; this.activity = activity; this.dialog = dialog; }

    @Override
    public final void onClick(View v) {
        // stars is shared with the other feedback dialog listeners, and only index 0 is used.
        this.stars[0] = 5;
        FeedbackHelpers.updateStarButtons(this.buttons, 5);
        // Expects buttons to hold at least five entries; a shorter array throws here.
        for (int i = 0; i < 5; ++i) {
            this.buttons[i].setOnClickListener(null);
        }
        Button button = this.views.reviewButton;
        DialogActionListener dialogActionListener = new DialogActionListener(this.settings, this.activity, this.dialog);
        button.setOnClickListener(dialogActionListener);
        this.views.reviewLayout.setVisibility(View.VISIBLE);
    }
}
