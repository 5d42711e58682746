/*
 * Sends the user's feedback when the dialog's send button is tapped. It logs analytics, marks
 * feedback as done in preferences, reads the email and message fields, and writes one document to
 * Firestore below the device's own document. That document holds the stars, email, message and a
 * time value. A listener on the returned write task passes the outcome to the activity through a
 * DelayedTask on the main thread, and the dialog is dismissed without waiting for the write.
 */
package app.feedback;

import android.content.SharedPreferences;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import app.feedback2.FeedbackHelpers;
import app.media.pipeline.DelayedTask;
import app.media.pipeline.PromoPreferences;
import loader.Analytics;
import views.FeedbackDialogViews;
import feedback.FeedbackCallback;
import support.MainThreadExecutor;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.firebase.firestore.CollectionReference;
import store.ServerValues;
import tasks.PendingTask;
import tasks.ListenerEntry;
import tasks.TaskThreads;

import java.security.SecureRandom;
import java.util.HashMap;

public final class FeedbackSubmitListener implements View.OnClickListener {
    public final PromoPreferences settings;
    public final int stars;
    public final FeedbackCallback firestore;
    public final AppCompatActivity activity;
    public final FeedbackDialogViews views;
    public final AlertDialog dialog;

    public FeedbackSubmitListener(PromoPreferences settings, int stars, FeedbackCallback firestore, AppCompatActivity activity, FeedbackDialogViews views, AlertDialog dialog) {
        this.settings = settings; this.stars = stars; this.firestore = firestore; this.activity = activity; this.views = views; this.dialog = dialog; }

    @Override
    public final void onClick(View button) { 
        Analytics.recordFirstUse(this.settings, "first_feedback_sent");
        Pair<String, Integer> starsPair = Pair.create("stars", this.stars);
        Analytics.logEvent("feedback", starsPair);
        SharedPreferences prefs = this.settings.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        String IS_FEEDBACK_ALREADY_DONE = "is_feedback_already_done";
        // DialogActionListener's review button uses the same key, so both sending feedback and
        // going to the store mark feedback as done.
        editor.putBoolean(IS_FEEDBACK_ALREADY_DONE, true).apply();
        EditText emailInput = this.views.emailInput;
        EditText messageInput = this.views.messageInput;
        // Empty fields are sent as empty strings; the send button is enabled only while the
        // message is non-empty, through ButtonEnablingTextWatcher.
        String email = emailInput.getText().toString();
        String msg = messageInput.getText().toString();
        FeedbackHelpers.logToCrashlytics("database", "sending feedback");
        StringBuilder docIdSB = new StringBuilder();

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("stars", this.stars);
        hashMap.put("email", email);
        hashMap.put("message", msg);
        // The time field takes ServerValues.TIMESTAMP instead of a reading of the device clock.
        hashMap.put("time", ServerValues.TIMESTAMP);
        FirebaseFirestore fsDb = this.firestore.firestore;
        String FEEDBACK = "feedback";
        // The parent document is named by the device id held in firestore, so all feedback from
        // one device collects below one document.
        DocumentReference userDoc = fsDb.collection(FEEDBACK).document(this.firestore.deviceId);

        // Random 20 character id for the new feedback document
        SecureRandom random = new SecureRandom();
        String id = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        int i = 0;
        while(true) {
            // 20 draws from the 62-character alphabet give 62^20 possible ids, so two sends from
            // one device are very unlikely to collide.
            if (i >= 20) { break; }
            int sizeId = id.length();
            // nextInt(62) returns 0 to 61, so every draw is a valid index into id.
            int nextInt = random.nextInt(sizeId);
            char ran = id.charAt(nextInt);
            docIdSB.append(ran);
            i++;
        }

        // Sub-collection "feedback" below the user's document
        // Path is feedback/<documentId>/feedback/<random id>.
        CollectionReference feedbackCollection = userDoc.collection(FEEDBACK);

        String docId = docIdSB.toString();
        DocumentReference feedbackDoc = feedbackCollection.document(docId);
        // The write completes with its outcome, which is
        // then given to the activity on the main thread.
        PendingTask writeTask = feedbackDoc.set(hashMap);

        DelayedTask resultTask = new DelayedTask(1, this.activity);
        MainThreadExecutor mainThread = TaskThreads.MAIN_THREAD;
        ListenerEntry listener = new ListenerEntry(mainThread, resultTask);
        // The entry is added before notifyListeners below is called.
        writeTask.listeners.add(listener);

        writeTask.notifyListeners();
        // Dismissed at once; the write's outcome arrives later through the listener.
        this.dialog.dismiss();
    }
}
