/*
 * Dialog button listener whose action is chosen by kind. Kind 0 runs a FragmentActionRunnable
 * payload, kind 1 treats the payload as an activity and opens the system folder picker, and any
 * other kind runs the payload as a plain Runnable. The payload's type must match the kind, or the
 * cast in the chosen branch throws ClassCastException.
 */
package app.feedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.renlavex.divetru.fragment.FragmentActionRunnable;

import androidx.appcompat.app.AppCompatActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;

    public ConfirmClickListener(int kind, Object payload) { this.kind = kind; this.payload = payload; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: onClickRun(dialog, which); return;
            case 1: onClickRecovery(dialog, which); return;
            default: galleryExportDialog(dialog, which); return;
        }
    }
    private void galleryExportDialog(DialogInterface dialog, int which) {
        ((Runnable) payload).run();
    }
    private void onClickRun(DialogInterface dialog, int which) {
        FragmentActionRunnable action = (FragmentActionRunnable) payload;
        action.run();
    }
    private void onClickRecovery(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
         // The read, write and persistable grants ask for access to the picked folder tree that
         // can be kept after the result arrives.
         int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                   | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                   | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION;
         intent.setFlags(flags);
        AppCompatActivity activity = (AppCompatActivity) payload;
         Toast.makeText(activity, "Select the DiveTru-Imported folder",
                        Toast.LENGTH_SHORT).show();
         // The result comes back to this activity's onActivityResult with request code 112.
         activity.startActivityForResult(intent, 112);
    }
}
