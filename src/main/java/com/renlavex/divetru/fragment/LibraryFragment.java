/*
 * Runs the media library screen. onCreateView binds the views, loads the MediaLibrary items into a
 * three-column grid through MediaAdapter, and wires each button to a small listener object that
 * calls back into this fragment. onResume and onPause pair up registrations on the host
 * MainActivity: a billing listener, a settings listener and refreshRunnable. onResume also sets
 * group visibility, the background tint and one-off prompts from preference flags. pickImage and
 * pickVideo either start a system picker or show a pitch, and onActivityResult routes request
 * codes 100, 102 and 103 into imports. The host must be a MainActivity for the casts, and binding
 * is only valid between onCreateView and onDestroyView.
 */
package com.renlavex.divetru.fragment;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.logic.MediaLibrary;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.view.ProBannerView;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import loader.Analytics;
import bindings.LibraryBinding;
import app.feedback.ConfirmClickListener;
import feedback.FeedbackCallback;
import app.media.pipeline.PromoPreferences;
import app.media.pipeline.DismissClickListener;
import app.media.pipeline.PlayerListener;
import app.feedback2.FeedbackHelpers;
import listeners.LoggingListener;
import runnables.ViewTask;
import app.startup.Preconditions;
import support.MainThreadExecutor;
import tasks.PendingTask;
import tasks.TaskThreads;
import values.IncrementValue;
import views.ViewBindings;

public class LibraryFragment extends Fragment {

    /**
     * The host's settings, set in onCreateView; pickImage reads import quota from it and onResume
     * registers the banner listener on it.
     */
    public PromoPreferences appSettings;
    /**
     * Refers to mediaLibrary.items after load(); its size drives the empty state, the background
     * tint and the feedback check.
     */
    public ArrayList media;
    public LibraryBinding binding;
    public ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * When true, updateSelectionUi shows the share, cancel and delete buttons instead of the
     * browse controls.
     */
    public boolean selecting;
    public MediaAdapter adapter;
    /**
     * Starts at the epoch, so the first picker failure in pickVideo always passes the two-second
     * toast check.
     */
    public Date lastToastTime = new Date(0);
    /**
     * Handed to the adapter; its size decides whether share and delete are enabled in selection
     * mode.
     */
    public final ArrayList selectedItems = new ArrayList();
    /**
     * The same instance is added to pendingActions in onResume and removed in onPause, so removal
     * finds the entry that was added.
     */
    public final FragmentActionRunnable refreshRunnable = new FragmentActionRunnable(this, 3);
    /**
     * The same instance is added as a billing listener in onResume and removed in onPause.
     */
    public final ActionClickListener subscriptionListener = new ActionClickListener(1, this);

    /**
     * Static so it can run without a live view. It returns silently when the binding is already
     * cleared by onDestroyView or the fragment has no activity.
     */
    public static void updateLicense(LibraryFragment fragment) {
        FeedbackHelpers.logInfo("updateLicense");
        MainActivity activity = (MainActivity) fragment.getActivity();
        LibraryBinding binding = fragment.binding;
        if (binding != null && activity != null) {
            boolean connected = activity.billing.ready;
            View proBanner = binding.proBanner;
            // Three cases: billing not ready posts ViewVisibilityRunnable code 0, ready with
            // isBusy() true posts code 1, and otherwise a ViewTask. Posting queues the change on
            // the banner's message queue instead of running it at once.
            if (!connected) {
                proBanner.post(new ViewVisibilityRunnable(binding, 0));
            } else if (activity.settings.isBusy()) {
                proBanner.post(new ViewVisibilityRunnable(binding, 1));
            } else {
                proBanner.post(new ViewTask(fragment, binding, activity, 3));
            }
            // With isBusy() true, has_subscription false and has_promo true the chain gives
            // "promo"; with isBusy() false it gives "free" whatever the flags hold. If none of the
            // three flags is set while busy, the value is "unknown".
            String license = !activity.settings.isBusy() ? "free"
                    : activity.settings.prefs.getBoolean("has_subscription", false) ? "subscription"
                    : activity.settings.prefs.getBoolean("has_promo", false) ? "promo"
                    : activity.settings.prefs.getBoolean("has_wm_promo", false) ? "wm_promo" : "unknown";
            // Reports the license type as an analytics user property
            Analytics.firebaseAnalytics.setUserProperty("license", license);
        }
    }

    /**
     * Returns true only when the uri matches a video MIME prefix or a video extension; it then
     * records the event and opens the VIDEO pitch, so the caller should stop handling the uri.
     * False means the uri is not treated as video.
     */
    public static boolean handleUnexpectedVideo(AppCompatActivity host, Uri uri) {
        if (!MediaLibrary.matchesMime(host, uri, new String[]{"video/"}, MediaLibrary.VIDEO_EXTENSIONS)) {
            return false;
        }
        FeedbackHelpers.recordException(new RuntimeException("Unexpected video: " + uri));
        ((MainActivity) host).showPitchFragment(PitchFragment.Hint.VIDEO);
        return true;
    }

    /**
     * Every required view is looked up in turn, and missingId always holds the ID being checked. If any
     * lookup returns null, the exception at the end names the first missing view. The
     * LinearLayout, FrameLayout and two TextView lookups only check that those views exist; they
     * are not kept in the binding.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131427383, container, false);
        int missingId = 2131230840;
        if (((LinearLayout) ViewBindings.findChildViewById(rootView, 2131230840)) != null) {
            missingId = 2131230843;
            Button addButton = (Button) ViewBindings.findChildViewById(rootView, 2131230843);
            if (addButton != null) {
                missingId = 2131230902;
                Button deleteButton = (Button) ViewBindings.findChildViewById(rootView, 2131230902);
                if (deleteButton != null) {
                    missingId = 2131230988;
                    Group browseGroup = (Group) ViewBindings.findChildViewById(rootView, 2131230988);
                    if (browseGroup != null) {
                        missingId = 2131231028;
                        Button emptyAddButton = (Button) ViewBindings.findChildViewById(rootView, 2131231028);
                        if (emptyAddButton != null) {
                            missingId = 2131231029;
                            Button emptyExampleButton = (Button) ViewBindings.findChildViewById(rootView, 2131231029);
                            if (emptyExampleButton != null) {
                                missingId = 2131231038;
                                Group emptyGroup = (Group) ViewBindings.findChildViewById(rootView, 2131231038);
                                if (emptyGroup != null) {
                                    missingId = 2131231039;
                                    Group headerGroup = (Group) ViewBindings.findChildViewById(rootView, 2131231039);
                                    if (headerGroup != null) {
                                        missingId = 2131231040;
                                        Group libraryGroup = (Group) ViewBindings.findChildViewById(rootView, 2131231040);
                                        if (libraryGroup != null) {
                                            missingId = 2131231056;
                                            RecyclerView mediaList = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131231056);
                                            if (mediaList != null) {
                                                missingId = 2131231202;
                                                if (((FrameLayout) ViewBindings.findChildViewById(rootView, 2131231202)) != null) {
                                                    missingId = 2131231203;
                                                    ProBannerView proBanner = (ProBannerView) ViewBindings.findChildViewById(rootView, 2131231203);
                                                    if (proBanner != null) {
                                                        missingId = 2131231268;
                                                        Button moreButton = (Button) ViewBindings.findChildViewById(rootView, 2131231268);
                                                        if (moreButton != null) {
                                                            missingId = 2131231272;
                                                            ImageButton settingsButton = (ImageButton) ViewBindings.findChildViewById(rootView, 2131231272);
                                                            if (settingsButton != null) {
                                                                missingId = 2131231275;
                                                                Button shareButton = (Button) ViewBindings.findChildViewById(rootView, 2131231275);
                                                                if (shareButton != null) {
                                                                    missingId = 2131231288;
                                                                    ImageButton helpButton = (ImageButton) ViewBindings.findChildViewById(rootView, 2131231288);
                                                                    if (helpButton != null) {
                                                                        missingId = 2131231326;
                                                                        if (((TextView) ViewBindings.findChildViewById(rootView, 2131231326)) != null) {
                                                                            missingId = 2131231328;
                                                                            if (((TextView) ViewBindings.findChildViewById(rootView, 2131231328)) != null) {
                                                                                missingId = 2131231361;
                                                                                Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, 2131231361);
                                                                                if (cancelButton != null) {
                                                                                    missingId = 2131231362;
                                                                                    Button exampleButton = (Button) ViewBindings.findChildViewById(rootView, 2131231362);
                                                                                    if (exampleButton != null) {
                                                                                        this.binding = new LibraryBinding((ConstraintLayout) rootView, (ConstraintLayout) rootView, addButton, deleteButton, browseGroup, emptyAddButton, emptyExampleButton, emptyGroup, headerGroup, libraryGroup, mediaList, proBanner, moreButton, settingsButton, shareButton, helpButton, cancelButton, exampleButton);
                                                                                        Preconditions.applyWindowInsets(requireActivity(), this.binding.root, false);
                                                                                        // The cast requires the host to be MainActivity;
                                                                                        // appSettings is used later by onResume and
                                                                                        // pickImage.
                                                                                        this.appSettings = ((MainActivity) getActivity()).settings;
                                                                                        // Registers the launcher for the media permission request
                                                                                        ActivityResultContracts.RequestMultiplePermissions contract = new ActivityResultContracts.RequestMultiplePermissions();
                                                                                        PermissionResultCallback permissionCallback = new PermissionResultCallback(this);
                                                                                        // registerForActivityResult throws once the fragment
                                                                                        // has reached STARTED, so the launcher is registered
                                                                                        // here, before that state.
                                                                                        this.permissionLauncher = registerForActivityResult(contract, permissionCallback);
                                                                                        // These two listeners serve the empty-state buttons
                                                                                        // shown when the library has no items.
                                                                                        this.binding.emptyAddButton.setOnClickListener(new ToolbarClickListener(this, 2));
                                                                                        this.binding.emptyExampleButton.setOnClickListener(new ToolbarClickListener(this, 3));
                                                                                        inflater.getContext();
                                                                                        this.binding.mediaList.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
                                                                                        MediaLibrary mediaLibrary = ((MainActivity) requireActivity()).mediaLibrary;
                                                                                        // load() runs before items is read, so media and the
                                                                                        // counts below reflect the loaded library.
                                                                                        mediaLibrary.load();
                                                                                        this.media = mediaLibrary.items;
                                                                                        // Two adapter actions share one icon resource and
                                                                                        // differ only in the runnable code, 4 and 5; their
                                                                                        // order in the list is the order given to the
                                                                                        // adapter.
                                                                                        ArrayList actions = new ArrayList();
                                                                                        Drawable syncIcon = ContextCompat.getDrawable(inflater.getContext(), 2131165309);
                                                                                        FragmentActionRunnable syncAction = new FragmentActionRunnable(this, 4);
                                                                                        actions.add(new ActionItem(syncIcon, syncAction));
                                                                                        Drawable setupIcon = ContextCompat.getDrawable(inflater.getContext(), 2131165309);
                                                                                        FragmentActionRunnable setupAction = new FragmentActionRunnable(this, 5);
                                                                                        actions.add(new ActionItem(setupIcon, setupAction));
                                                                                        this.adapter = new MediaAdapter(this.media, this.selectedItems, actions, new FragmentHolder(this), new FragmentActionRunnable(this, 0));
                                                                                        this.binding.mediaList.setAdapter(this.adapter);
                                                                                        this.binding.moreButton.setOnClickListener(new OptionClickListener(this, 0));
                                                                                        this.binding.cancelButton.setOnClickListener(new OptionClickListener(this, 1));
                                                                                        this.binding.shareButton.setOnClickListener(new OptionClickListener(this, 2));
                                                                                        this.binding.deleteButton.setOnClickListener(new OptionClickListener(this, 3));
                                                                                        // The add button gets a touch listener rather than a
                                                                                        // click listener, unlike the other buttons.
                                                                                        this.binding.addButton.setOnTouchListener(new ViewTouchListener(0, this));
                                                                                        this.binding.settingsButton.setOnClickListener(new OptionClickListener(this, 4));
                                                                                        this.binding.exampleButton.setOnClickListener(new ToolbarClickListener(this, 0));
                                                                                        this.binding.helpButton.setOnClickListener(new ToolbarClickListener(this, 1));
                                                                                        // Each item counts as exactly one of the two kinds,
                                                                                        // e.g. five items with two videos log amount 5,
                                                                                        // images 3, videos 2.
                                                                                        int imageCount = 0;
                                                                                        int videoCount = 0;
                                                                                        for (MediaManager.Media item : (ArrayList<MediaManager.Media>) this.media) {
                                                                                            if (item.isVideo()) {
                                                                                                videoCount++;
                                                                                            } else {
                                                                                                imageCount++;
                                                                                            }
                                                                                        }
                                                                                        Analytics.recordFirstUse(((MainActivity) requireActivity()).settings, "first_library");
                                                                                        Analytics.logEvent("start_library",
                                                                                            Pair.create("amount", this.media.size()),
                                                                                            Pair.create("images", imageCount),
                                                                                            Pair.create("videos", videoCount));
                                                                                        return this.binding.root;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; missingId still holds that view's ID, and
        // getResourceName turns it into a readable name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the views be released; updateLicense checks for null so a
        // later call after this point does nothing.
        this.binding = null;
    }

    /**
     * Undoes each registration made in onResume: the billing listener, the settings listener keyed by
     * class name, and refreshRunnable in pendingActions.
     */
    @Override
    public final void onPause() {
        MainActivity activity = (MainActivity) getActivity();
        activity.removeBillingListener(this.subscriptionListener);
        PromoPreferences settings = activity.settings;
        String name = getClass().getName();
        // Guarded by the same listeners object that onResume locks when adding the entry.
        synchronized (settings.listeners) {
            settings.listeners.remove(name);
        }
        ((MainActivity) getActivity()).pendingActions.remove(this.refreshRunnable);
        super.onPause();
    }

    @Override
    public final void onResume() {
        int exampleVisibility;
        super.onResume();
        // Sets the selection or browse buttons before the group visibility below, which depends
        // only on the item count.
        updateSelectionUi(this.binding);
        // A library with items shows the list and header; an empty one shows only the empty group.
        if (this.media.size() > 0) {
            this.binding.emptyGroup.setVisibility(View.GONE);
            this.binding.libraryGroup.setVisibility(View.VISIBLE);
            this.binding.headerGroup.setVisibility(View.VISIBLE);
        } else {
            this.binding.emptyGroup.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the header's layout space, while the library group is fully removed
            // with GONE.
            this.binding.headerGroup.setVisibility(View.INVISIBLE);
            this.binding.libraryGroup.setVisibility(View.GONE);
        }
        MainActivity activity = (MainActivity) getActivity();
        activity.addBillingListener(this.subscriptionListener);
        // The fragment's listener is added before the purchase query starts.
        activity.billing.queryPurchases(true);
        String name = getClass().getName();
        // Registered under the class name, the same key onPause removes.
        ProBannerBinder bannerBinder = new ProBannerBinder(this.binding.proBanner);
        synchronized (this.appSettings.listeners) {
            this.appSettings.listeners.put(name, bannerBinder);
        }
        this.binding.proBanner.setMaxFree(5);
        // The factor is 1 − (n − 6) / 12 clamped to [0, 1]: six or fewer items give 1, twelve give
        // 0.5 and eighteen or more give 0. It becomes the alpha of a white tint, so 0.5 gives 127
        // and the tint fades as the library grows.
        float x = Math.max(0.0f, Math.min(1.0f, 1.0f - ((((float) this.media.size()) - 6.0f) / 12.0f)));
        this.binding.rootLayout.setBackgroundTintList(ColorStateList.valueOf(Color.argb((int) (255.0f * x), 255, 255, 255)));
        MainActivity host = (MainActivity) requireActivity();
        PromoPreferences feedbackSettings = host.settings;
        // The flag is cleared before the checks, so each set of the flag allows at most one
        // attempt to show the dialog.
        if (feedbackSettings.prefs.getBoolean("flag_for_feedback", false)) {
            feedbackSettings.prefs.edit().putBoolean("flag_for_feedback", false).apply();
            // The dialog needs more than one item and a last ask over a week (7 days) ago. A
            // missing timestamp reads as 0 and counts as long ago.
            if (!feedbackSettings.prefs.getBoolean("is_feedback_already_done", false) && this.media.size() > 1 && feedbackSettings.prefs.getLong("last_asked_for_feedback", 0) < new Date().getTime() - DateUtils.WEEK_IN_MILLIS) {
                FeedbackHelpers.showFeedbackDialog(host, host.taskRunner);
            }
        }
        ((MainActivity) getActivity()).pendingActions.add(this.refreshRunnable);
        this.refreshRunnable.run();
        // Applied after updateSelectionUi as well, because selection mode leaves the example
        // button unchanged there.
        if (((MainActivity) getActivity()).settings.prefs.getBoolean("is_showing_example_button", true)) {
            exampleVisibility = View.VISIBLE;
        } else {
            exampleVisibility = View.GONE;
        }
        this.binding.exampleButton.setVisibility(exampleVisibility);
        PromoPreferences appSettingsVar = ((MainActivity) getActivity()).settings;
        // Date.getYear returns the year minus 1900; the same value is stored below, so the
        // comparison uses one unit.
        int year = new Date().getYear();
        // The offer needs a non-first run, isBusy() false, has_winter_offer true, a stored year
        // earlier than this one (the default −1 always is) and a last showing more than 82800000
        // ms (23 hours) ago, where a missing time reads as 0.
        if (!appSettingsVar.prefs.getBoolean("first_run", true) && !appSettingsVar.isBusy() && appSettingsVar.prefs.getBoolean("has_winter_offer", false) && appSettingsVar.prefs.getInt("has_shown_winter_offer", -1) < year && new Date(appSettingsVar.prefs.getLong("last_time_winter_offer_shown", 0)).getTime() < new Date().getTime() - 82800000) {
            // Storing the current year limits the offer to once per year.
            appSettingsVar.prefs.edit().putInt("has_shown_winter_offer", year).apply();
            ((MainActivity) getActivity()).showPitchFragment(PitchFragment.Hint.CHRISTMAS);
        }
        // Written on every resume, so first_run reads true only during the first resume, which
        // therefore never shows the winter offer.
        appSettingsVar.prefs.edit().putBoolean("first_run", false).apply();
    }

    /**
     * Picking is allowed when isBusy() is true or imports remain; otherwise the imports pitch is
     * shown. Request code 100 is the image branch in onActivityResult.
     */
    public final void pickImage() {
        if (((MainActivity) getActivity()).settings.isBusy() || this.appSettings.getImportsRemaining() > 0) {
            Analytics.recordFirstUse(((MainActivity) requireActivity()).settings, "first_pick_image");
            Analytics.logEvent("pick_image");
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Multiple selection means results can arrive as ClipData, which onActivityResult
            // checks along with the single URI.
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*"});
            startActivityForResult(intent, 100);
            return;
        }
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.showPitchFragment(PitchFragment.Hint.IMPORTS);
    }

    public final void pickVideo() {
        PromoPreferences appSettings = ((MainActivity) requireActivity()).settings;
        // Three outcomes: isBusy() true starts the video picker; not busy with
        // free_video_imports_used other than 0 (including the default −1) shows the VIDEO pitch;
        // not busy with it equal to 0 shows the dialog below.
        if (appSettings.isBusy() || appSettings.prefs.getInt("free_video_imports_used", -1) != 0) {
            if (((MainActivity) getActivity()).settings.isBusy()) {
                Analytics.recordFirstUse(((MainActivity) requireActivity()).settings, "first_pick_video");
                Analytics.logEvent("pick_video");
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                try {
                    // Request code 102 sends the result to the import branch of onActivityResult.
                    startActivityForResult(intent, 102);
                    return;
                } catch (ActivityNotFoundException | SecurityException e) {
                    Date date = new Date();
                    // Shows the error toast at most once every two seconds
                    if (date.getTime() - this.lastToastTime.getTime() > 2000) {
                        this.lastToastTime = date;
                        // The exception is recorded only when the toast is shown, so a failure at
                        // 0 ms is reported, one at 1500 ms is dropped and one at 2500 ms is
                        // reported.
                        FeedbackHelpers.recordException(e);
                        Toast.makeText(getContext(), getString(2131755271), Toast.LENGTH_LONG).show();
                        return;
                    }
                    return;
                }
            }
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.showPitchFragment(PitchFragment.Hint.VIDEO);
            return;
        }
        // Reached only when isBusy() is false and free_video_imports_used equals 0; the positive
        // button runs runnable code 1 and the negative one only dismisses.
        AppCompatActivity appCompatHost = (AppCompatActivity) requireActivity();
        FragmentActionRunnable runnable = new FragmentActionRunnable(this, 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(appCompatHost);
        builder.setTitle(2131755273);
        builder.setMessage(2131755326);
        DismissClickListener dismiss = new DismissClickListener(2);
        builder.setNegativeButton(2131755161, dismiss);
        ConfirmClickListener pick = new ConfirmClickListener(0, runnable);
        builder.setPositiveButton(2131755334, pick);
        builder.create().show();
    }

    public final void updateSelectionUi(LibraryBinding binding) {
        // The more button is hidden in both modes.
        binding.moreButton.setVisibility(View.GONE);
        if (this.selecting) {
            // Selection mode: show the selection actions
            binding.shareButton.setVisibility(View.VISIBLE);
            binding.cancelButton.setVisibility(View.VISIBLE);
            binding.deleteButton.setVisibility(View.VISIBLE);
            // Share and delete stay visible but are disabled until at least one item is selected.
            binding.shareButton.setEnabled(this.selectedItems.size() > 0);
            binding.deleteButton.setEnabled(this.selectedItems.size() > 0);
            binding.browseGroup.setVisibility(View.GONE);
            binding.helpButton.setVisibility(View.GONE);
            return;
        }
        // Browse mode hides the selection actions and shows the browse group; the example button
        // follows the same preference as in onResume, defaulting to shown.
        binding.shareButton.setVisibility(View.GONE);
        binding.cancelButton.setVisibility(View.GONE);
        binding.deleteButton.setVisibility(View.GONE);
        binding.browseGroup.setVisibility(View.VISIBLE);
        int exampleVisibility;
        if (((MainActivity) getActivity()).settings.prefs.getBoolean("is_showing_example_button", true)) {
            exampleVisibility = View.VISIBLE;
        } else {
            exampleVisibility = View.GONE;
        }
        binding.exampleButton.setVisibility(exampleVisibility);
    }


    @Override
    public final void onActivityResult(int reqID, int resCode, Intent data) {
        super.onActivityResult(reqID, resCode, data);
        MainActivity mainActivity = (MainActivity) requireActivity();
        PromoPreferences appSettingsVar = mainActivity.settings;

        // Request 103 continues only while free_video_imports_used equals 0; the early return
        // leaves the whole method, so nothing else runs.
        if (reqID == 103 && data != null) {
            // Past the check i is always 0, and that value is handed to VideoImportRunnable.
            int i = appSettingsVar.prefs.getInt("free_video_imports_used", -1);
            if (i != 0) {
                return;
            }
            FeedbackCallback callback = mainActivity.taskRunner;
            VideoImportRunnable action = new VideoImportRunnable(this, appSettingsVar, mainActivity, data, i);
            HashMap map = new HashMap<>();
            // IncrementValue(1) asks Firestore to add 1 to free_videos_used on the devices
            // document keyed by the device ID.
            map.put("free_videos_used", new IncrementValue(1L));
            String deviceId = (String) callback.deviceId;
            FeedbackHelpers.logInfo(deviceId);
            PendingTask b2 = ((FirebaseFirestore) callback.firestore).collection("devices").document(deviceId).update(map);
            LoggingListener failureListener = new LoggingListener(9);
            MainThreadExecutor executor = TaskThreads.MAIN_THREAD;
            // Both listeners run on the main thread: a failure is only logged, and on success
            // PlayerListener is given the import runnable.
            b2.addOnFailureListener(executor, failureListener);
            b2.addOnSuccessListener(executor, new PlayerListener(callback, 5, action));
        }

        // A 103 result falls through to here and returns, since only 100 and 102 carry imports.
        if (reqID != 100 && reqID != 102 || data == null) {
            return;
        }
        // Built once so the direct path and the runImports path share the same runnable.
        ImportRunnable importRunnable = new ImportRunnable(this, reqID, appSettingsVar, data);
        // With isBusy() true the import runs at once, with no RAW check and no quota call.
        if (mainActivity.settings.isBusy()) {
            importRunnable.run();
            return;
        }
        // Any RAW match, on the single URI or on any ClipData item, opens the RAW pitch and
        // imports nothing.
        String[] list1 = MediaLibrary.RAW_EXTENSIONS;
        String[] list2 = MediaLibrary.RAW_MIME_TYPES;
        if (data.getData() != null && MediaLibrary.matchesMime(requireContext(), data.getData(), list2, list1)) {
            mainActivity.showPitchFragment(PitchFragment.Hint.RAW);
            return;
        }
        
        if (data.getClipData() != null) {
            Context context = requireContext();
            ClipData clipData = data.getClipData();
            for (int i2 = 0; i2 < clipData.getItemCount(); i2++) {
                if (MediaLibrary.matchesMime(context, clipData.getItemAt(i2).getUri(), list2, list1)) {
                    mainActivity.showPitchFragment(PitchFragment.Hint.RAW);
                    return;
                }
            }
        }
        
        // A single URI counts as 1; otherwise the amount is the number of ClipData items, e.g.
        // three picked images give 3.
        int amount = data.getData() != null ? 1 : data.getClipData().getItemCount();
        // The import count and the runnable go to the task runner, which receives an
        // ImportCallback built from them.
        mainActivity.taskRunner.runImports(amount, new ImportCallback(this, amount, importRunnable));
    }
}
