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
import database.FeedbackCallback;
import concurrent.HandlerExecutor;
import compat.AlertDialog2;
import compat.AppCompatHost;
import model.DocKey;
import model.DocPath;
import store.CollectionRef;
import store.ServerValues;
import tasks.ChainedTask;
import tasks.ListenerEntry;
import tasks.TaskExecutors;
import util.DirectExecutor;
import util.RandomIds;

import java.security.SecureRandom;
import java.util.HashMap;

/**
 * Sends the rating, email and message to the database. The dialog closes without waiting for the
 * write.
 */
public final class FeedbackSubmitListener implements View.OnClickListener {
    public final PromoPreferences settings;
    public final int stars;
    public final FeedbackCallback firestore;
    public final AppCompatHost activity;
    public final FeedbackDialogViews views;
    public final AlertDialog2 dialog;

    public FeedbackSubmitListener(PromoPreferences promoPreferences, int n, FeedbackCallback feedbackCallback, AppCompatHost activity, FeedbackDialogViews dialogViews, AlertDialog2 dialog2) {
        this.settings = promoPreferences; this.stars = n; this.firestore = feedbackCallback; this.activity = activity; this.views = dialogViews; this.dialog = dialog2; }

    @Override
    public final void onClick(View button) { 
        Analytics.logOnce(this.settings, "first_feedback_sent");
        Pair<String, Integer> starsPair = Pair.create("stars", this.stars);
        Analytics.logEvent("feedback", starsPair);
        SharedPreferences prefs = this.settings.prefs;
        SharedPreferences.Editor editor = prefs.edit();
        String IS_FEEDBACK_ALREADY_DONE = "is_feedback_already_done";
        // The done flag is set before sending, so a failed send still counts as feedback given.
        editor.putBoolean(IS_FEEDBACK_ALREADY_DONE, true).apply();
        EditText b = (EditText) this.views.emailInput;
        EditText c = (EditText) this.views.messageInput;
        String email = b.getText().toString();
        String msg = c.getText().toString();
        FeedbackHelpers.logToCrashlytics__("database", "sending feedback");
        StringBuilder docIdSB = new StringBuilder();

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        Integer bi = this.stars;
        hashMap.put("stars", bi);
        hashMap.put("email", email);
        hashMap.put("message", msg);
        // The time field is filled in by the server, not by the device clock.
        hashMap.put("time", ServerValues.TIMESTAMP);
        FirebaseFirestore fsDb = (FirebaseFirestore) this.firestore.db;
        String FEEDBACK = "feedback";
        DocumentReference userDoc = fsDb.collection(FEEDBACK).document((String) this.firestore.documentId);

        // Random 20 character id for the new feedback document
        SecureRandom random = RandomIds.RANDOM;
        // 62 characters drawn 20 times, so there are 62^20 possible ids. nextInt(62) returns 0 to
        // 61, which always indexes within the string.
        String id = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        int i = 0;
        while(true) {
            if (i >= 20) { break; }
            int sizeId = id.length();
            int nextInt = random.nextInt(sizeId);
            char ran = id.charAt(nextInt);
            docIdSB.append(ran);
            i++;
        }

        // Sub-collection "feedback" below the user's document
        DocKey docKey = userDoc.key;
        DocPath feedbackSegment = DocPath.fromString(FEEDBACK);
        // Path is feedback/<documentId>/feedback/<random id>.
        DocPath collectionPath = (DocPath)docKey.path.append(feedbackSegment);

        FirebaseFirestore firestoreInstance = userDoc.firestore;
        CollectionRef feedbackCollection = new CollectionRef(collectionPath, firestoreInstance);

        String docId = docIdSB.toString();
        DocumentReference docRefc = feedbackCollection.document(docId);
        // The write result is continued on the calling thread with DelayedTask(14). The outcome is
        // then given to the activity on the main thread.
        ChainedTask local = docRefc.a(hashMap).continueWith(DirectExecutor.INSTANCE, new DelayedTask(14, docRefc));

        AppCompatHost local1 = this.activity;
        DelayedTask k2task = new DelayedTask(1, local1);
        HandlerExecutor mainThread = TaskExecutors.MAIN_THREAD;
        ListenerEntry listener = new ListenerEntry(mainThread, k2task);
        local.listeners.add(listener);

        // Called after the listener is added, so a task that has already completed still delivers
        // to it.
        local.flushIfComplete();
        // Dismissed right away. The result is reported through the main-thread listener.
        this.dialog.dismiss();
    }
}
