package app.feedback;

import android.view.View;

import app.feedback2.FeedbackHelpers;
import app.media.pipeline.DialogButtonHandler;
import com.renlavex.divetru.MainActivity;
import compat.AlertParams;
import compat.AppCompatHost;
import dialogs.AlertDialogBuilder;

/**
 * Kind 0 opens the feedback dialog. Any other kind explains how to restore lost folder access.
 */
public final class PermissionRecoveryListener implements View.OnClickListener {
    public final int kind;
    public final AppCompatHost activity;

     public PermissionRecoveryListener(AppCompatHost activity, int k) {
         this.kind = k; this.activity = activity; }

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
        AppCompatHost activity = this.activity;
        // The activity must be a MainActivity, which supplies its task runner.
        FeedbackHelpers.showFeedbackDialog(activity, ((MainActivity) activity).taskRunner);
    }
    private void permissionRecoveryDialog(View v) {
        AppCompatHost activity = this.activity;
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);

            AlertParams c = (AlertParams) builder.params;
        StringBuilder sb = new StringBuilder();
        sb.append("If you've uninstalled and reinstalled the app, ");
        sb.append("and see a lot of red error thumbnials, this ");
        sb.append("is the way to fix that.\n\nDo this once for ");
        sb.append("each of the following folders:\n\nPictures/DiveTru-Imported\n");
        sb.append("Pictures/DiveTru-Exported\nMovies/DiveTru-Imported\n");
        sb.append("Movies/DiveTru-Exported\n\n");
        sb.append("and the images and videos should become accessible again.");
        String msg = sb.toString();

            c.title = "Recover lost permissions";
            c.message = msg;
            // Kind 1 opens the document tree picker with the activity as payload. The user repeats
            // this once for each folder listed in the message.
            ConfirmClickListener onClickListener = new ConfirmClickListener(1, activity);
            c.positiveText = "Pick a folder";
            c.positiveListener = onClickListener;
        DialogButtonHandler onClickListener2 = new DialogButtonHandler(3);
            c.negativeText = "Cancel";
            c.negativeListener = onClickListener2;

        // The listeners are set on the params before create, so the built dialog uses them.
        builder.create().show();
    }
}
