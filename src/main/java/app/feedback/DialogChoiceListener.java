package app.feedback;

import android.content.DialogInterface;
import android.util.Pair;

import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.fragment.LongClickListener;

import loader.Analytics;

/**
 * Kind 0: the payload is the shared star array, and the tap logs a "not now". Any other kind: the
 * payload is a LongClickListener, and the tap re-enables its fragment.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;

    public DialogChoiceListener(int k, Object payload) { kind = k; this.payload = payload; }

    @Override
    public final void onClick(DialogInterface dialog, int choice) {
        switch (kind) {
            case 0:
                feedbackCancel(dialog);
                break;
            default:
                dialog(dialog, choice);
                break;
        }
    }
    private void dialog(DialogInterface d, int i) {
        EditFragment.setFillMode((EditFragment) ((LongClickListener) payload).target, true);
        d.dismiss();
    }
    private void feedbackCancel(DialogInterface dialog) {
        // Logs whatever rating was last stored in slot 0 when the dialog was dismissed.
        int[] stars = (int[])payload;
        int s0 = stars[0];
        Analytics.logEvent("feedback_no_now", Pair.create("stars", s0));
        dialog.dismiss();
    }
}
