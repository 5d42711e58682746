package app.feedback;

import android.content.DialogInterface;
import android.util.Pair;

import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.fragment.LongClickListener;

import loader.Analytics;

/**
 * Kind 0: the payload is the shared star array, and the tap logs a "not now". Any other kind: the
 * payload is a LongClickListener, and the tap turns on its fragment's zoom to fill.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;

    public DialogChoiceListener(int kind, Object payload) { this.kind = kind; this.payload = payload; }

    @Override
    public final void onClick(DialogInterface dialog, int choice) {
        switch (kind) {
            case 0:
                feedbackCancel(dialog);
                break;
            default:
                enableFillMode(dialog, choice);
                break;
        }
    }
    private void enableFillMode(DialogInterface dialog, int choice) {
        EditFragment.setFillMode((EditFragment) ((LongClickListener) payload).target, true);
        dialog.dismiss();
    }
    private void feedbackCancel(DialogInterface dialog) {
        // Logs whatever rating was last stored in slot 0 when the dialog was dismissed.
        int[] stars = (int[])payload;
        Analytics.logEvent("feedback_no_now", Pair.create("stars", stars[0]));
        dialog.dismiss();
    }
}
