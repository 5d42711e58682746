package app.media.pipeline;

import android.net.Uri;
import android.util.Pair;
import android.widget.Toast;

import callback.ImportCheckCallback;
import com.renlavex.divetru.MainActivity;
import loader.Analytics;

import java.util.ArrayList;

/**
 * Answer of the import quota check for a batch shared into the app (SEND_MULTIPLE): once the
 * imports are reserved the batch import runs; otherwise the user is told how many imports the
 * batch needs, as for a batch picked in the library.
 */
public final class BatchImportTask implements ImportCheckCallback {
    public final MainActivity activity;
    public final DispatchTask importTask;
    public final ArrayList<Uri> uris;
    public final int kind;

    public BatchImportTask(MainActivity activity, DispatchTask importTask, ArrayList<Uri> uris, int kind) {
        this.activity = activity;
        this.importTask = importTask;
        this.uris = uris;
        this.kind = kind;
    }

    @Override
    public void onImportResult(boolean allowed) {
        if (allowed) {
            this.importTask.run();
        } else {
            Analytics.logEvent("import_fail", Pair.create("needed", this.uris.size()));
            Toast.makeText(this.activity, this.activity.getString(2131755130, this.uris.size()), Toast.LENGTH_LONG).show();
        }
    }
}
