package views;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of R.layout.dialog_feedback, the rating dialog. Star 5 opens the review section,
 * stars 1-4 open the written feedback section.
 */
public final class FeedbackDialogViews {
    /** The "rate on Google Play" button of the review section. */
    public final Button reviewButton;
    /** The hidden section holding the review button, shown after five stars. */
    public final LinearLayout reviewLayout;
    public final EditText emailInput;
    /** The hidden section with the message and email fields, shown after one to four stars. */
    public final LinearLayout feedbackLayout;
    public final EditText messageInput;
    /** Star 5, which asks for a store review rather than written feedback. */
    public final ImageButton feedbackOptionButton;

    public FeedbackDialogViews(ConstraintLayout root, Button closeButton, EditText personsToThank,
                               LinearLayout missingStuffSection, EditText missingStuff, LinearLayout starButtons,
                               ImageButton star1, ImageButton star2, ImageButton star3, ImageButton star4,
                               ImageButton star5) {
        this.reviewButton = closeButton;
        // The review section is the layout that holds the review button.
        this.reviewLayout = (LinearLayout) closeButton.getParent();
        this.emailInput = personsToThank;
        this.feedbackLayout = missingStuffSection;
        this.messageInput = missingStuff;
        this.feedbackOptionButton = star5;
    }
}
