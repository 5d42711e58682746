/*
 * Click listener with two actions chosen by kind. Kind 0 opens the feedback dialog through
 * FeedbackHelpers with the MainActivity's task runner, and any other kind shows a dialog that
 * explains how to restore folder access. In that dialog the positive button uses a
 * ConfirmClickListener of kind 1, which opens the system folder picker. The negative button uses
 * the DismissClickListener from the pipeline package. For kind 0 the activity must be a
 * MainActivity, because of the cast.
 */
package app.feedback;

import android.view.View;

import app.feedback2.FeedbackHelpers;
import app.media.pipeline.DismissClickListener;
import com.renlavex.divetru.MainActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public final class PermissionRecoveryListener implements View.OnClickListener {
    public final int kind;
    public final AppCompatActivity activity;

     public PermissionRecoveryListener(AppCompatActivity activity, int kind) {
         this.kind = kind; this.activity = activity; }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                showFeedback(v);
                break;
            default:
                permissionRecoveryDialog(v);
                break;
        }
    }
    private void showFeedback(View v) {
        AppCompatActivity activity = this.activity;
        FeedbackHelpers.showFeedbackDialog(activity, ((MainActivity) activity).taskRunner);
    }
    private void permissionRecoveryDialog(View v) {
        AppCompatActivity activity = this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The message names four folders and tells the user to pick each once, so the picker is
        // meant to be opened four times.
        StringBuilder sb = new StringBuilder();
        sb.append("If you've uninstalled and reinstalled the app, ");
        sb.append("and see a lot of red error thumbnials, this ");
        sb.append("is the way to fix that.\n\nDo this once for ");
        sb.append("each of the following folders:\n\nPictures/DiveTru-Imported\n");
        sb.append("Pictures/DiveTru-Exported\nMovies/DiveTru-Imported\n");
        sb.append("Movies/DiveTru-Exported\n\n");
        sb.append("and the images and videos should become accessible again.");
        String msg = sb.toString();

            builder.setTitle("Recover lost permissions");
            builder.setMessage(msg);
            // With kind 1 the listener takes activity as its payload and launches the folder
            // picker from it.
            ConfirmClickListener pickListener = new ConfirmClickListener(1, activity);
            builder.setPositiveButton("Pick a folder", pickListener);
        // This comes from app.media.pipeline and takes only a kind, unlike the
        // DismissClickListener in this package, which takes a dialog and a kind.
        DismissClickListener cancelListener = new DismissClickListener(3);
            builder.setNegativeButton("Cancel", cancelListener);

        builder.create().show();
    }
}
