/*
 * Hosts the app's screens as fragments swapped in one container, and implements the host
 * interfaces for media, purchases, feedback and imports. onCreate builds the shared objects first
 * (preferences, task runner, downsample cache, billing manager, media library). On a fresh start
 * it then picks the first screen and routes a share intent or pre-launch deep link into imports,
 * the example editor or the purchase screen. The import methods copy picked or shared media, or a
 * bitmap, into public storage (MediaStore on Android 10 and later, a public directory before) and
 * add an entry to the media library, and saveExportedImage writes an edited JPEG back and updates
 * that entry. openMedia decides whether a video can be edited as is or must first be downsampled.
 * The shared fields are assigned only in onCreate, so every other method expects it to have run
 * first.
 */
package com.renlavex.divetru;

import app.feedback2.FeedbackHelpers;
import app.libraries.TaggedHolder;
import app.media.pipeline.BatchImportTask;
import app.media.pipeline.Callback;
import app.media.pipeline.ConvertTask;
import app.media.pipeline.DismissClickListener;
import app.media.pipeline.DispatchTask;
import app.media.pipeline.DownsampledClickListener;
import app.media.pipeline.ImportListener;
import app.media.pipeline.MediaHost;
import app.media.pipeline.PermissionHelper;
import app.media.pipeline.PlayerListener;
import app.media.pipeline.PromoPreferences;

import billing.BillingManager;
import billing.BillingSetupListener;
import billing.BillingStateListener;
import billing.PurchaseHost;
import billing.PurchaseRecord;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.renlavex.divetru.fragment.EditFragment;
import com.renlavex.divetru.fragment.IntroFragment;
import com.renlavex.divetru.fragment.LibraryFragment;
import com.renlavex.divetru.fragment.Marker;
import com.renlavex.divetru.fragment.Marker2;
import com.renlavex.divetru.fragment.PitchFragment;
import com.renlavex.divetru.logic.MediaLibrary;
import com.renlavex.divetru.logic.MediaManager;
import com.renlavex.divetru.logic.Preset;
import com.google.android.gms.internal.measurement.F1_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import common.OfferDetails;
import common.PricingPhase;
import common.ProductDetails;
import billingclient.BillingClient;


import feedback.FeedbackCallback;
import feedback.FeedbackListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import loader.Analytics;

import org.json.JSONObject;

import pricing.ProductPricing;

import probe.MediaInfoSession;
import probe.StreamInfo;

import splash.SplashHelper;

import video.VideoCodecs;

import views.ViewBindings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.media.session.a_2;
import android.util.Pair;
import android.util.Size;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MainActivity extends AppCompatActivity implements Marker2, Marker, PurchaseHost, MediaHost, FeedbackListener, ImportListener {
    /**
     * Passed as the only constructor argument of the dismiss listener on the abort button in
     * openMedia.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Built in onCreate from the inflated root layout and its fragment container; the id of its
     * content view is where the initial fragment, the editor and the example editor are placed.
     */
    public TaggedHolder binding;
    /**
     * Gates imports through runImports and has the preferences object registered as a listener
     * between onResume and onPause.
     */
    public FeedbackCallback taskRunner;
    /**
     * Created in onCreate after the content view is set; the import and save methods read its
     * mediaMap and call nextId, addMedia, saveMedia and sortMedia on it.
     */
    public MediaLibrary mediaLibrary;
    /**
     * Preferences wrapper read for the busy state, the remaining import count, the run counter and
     * the intro flag; the same object is handed to the task runner, billing manager and review
     * prompter.
     */
    public PromoPreferences settings;
    /**
     * Created in onCreate, which also starts its client connection; its listeners list and
     * productDetailsById map are read directly by the billing helpers below.
     */
    public BillingManager billing;
    public app.media.pipeline.TaggedHolder reviewPrompter;
    /**
     * openMedia cancels any running downsample and looks up a cached downsampled file through it;
     * onPause cancels running work too.
     */
    public F1_2 downsampleCache;
    /**
     * Runnables run in list order by runPendingActions each time request 112 returns a URI;
     * nothing in this class removes entries.
     */
    public final ArrayList pendingActions;

    public MainActivity() {
        this.pendingActions = new ArrayList<>();
    }

    /**
     * Logs the source's metadata, then decides which URI the editor gets. Images and videos the
     * codec check accepts use the import URI. A rejected video uses a cached downsampled file if
     * one exists and passes the same check. Otherwise a smaller size is chosen and the user is
     * asked to downsample first; in that case, or when no size can be found, the method returns
     * without opening the editor. Metadata read failures are only recorded and never stop the
     * editor from opening.
     */
    public final void openMedia(MediaManager.Media media, Preset settings) {
        // One-element arrays act as output parameters: checkFileCompatibility may fill in the
        // source size and frame rate, and the fallback probe below overwrites them when it has to.
        Size[] origSize = new Size[1];
        int outHeight = -1;
        origSize[0] = new Size(-1, -1);
        int[] fps = new int[]{-1};
        FeedbackHelpers.logInfo("isVideo: " + media.isVideo());
        Uri uri = media.getImportUri();
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(this, uri);
                int i = 0;
                // Every metadata key from 0 through 42 inclusive is tried; keys with no value are
                // skipped silently.
                while (i <= 42) {
                    String metadata = retriever.extractMetadata(i);
                    // Only the presence of the location entry is logged, not its value
                    if (i == 23) {
                        FeedbackHelpers.logInfo("Metadata location existence: " + (metadata != null));
                    } else if (metadata != null) {
                        FeedbackHelpers.logToCrashlytics("video_processor", "Metadata " + i + ": " + metadata);
                    }
                    i++;
                }
            } catch (Throwable th) {
                // The retriever is released on the failure path as well, and an error from that
                // release is attached as suppressed so the original error is what the outer catch
                // records.
                try {
                    retriever.release();
                } catch (Throwable suppressed) {
                    th.addSuppressed(suppressed);
                }
                throw th;
            }
            retriever.release();
        } catch (Exception e) {
            FeedbackHelpers.logToCrashlytics("video_processor", "Couldn't read metadata");
            FeedbackHelpers.recordException(e);
        }
        Uri editUri;
        // The && short-circuits, so images never go through the codec check; only a video the
        // check rejects takes the downsample path.
        if (media.isVideo() && !VideoCodecs.checkFileCompatibility(this, media.getImportUri(), origSize, fps)) {
            // Running downsample work is cancelled before the cache is consulted, so the lookup
            // below happens with nothing in progress.
            this.downsampleCache.cancelDownsample();
            F1_2 cacheManager = this.downsampleCache;
            // The cached file is tied to the import URI; a file that exists but fails the
            // compatibility check is recorded and discarded, so a new downscale size is chosen as
            // if no cache existed.
            File downsampleFile = cacheManager.downsampledFile(media.getImportUri());
            if (downsampleFile.exists()) {
                FeedbackHelpers.logToCrashlytics("DownsampledVideoCache", "Found cached downsampled video: " + downsampleFile.getAbsolutePath());
                editUri = Uri.fromFile(downsampleFile);
                if (!VideoCodecs.checkFileCompatibility((MainActivity) cacheManager.p, editUri, null, null)) {
                    FeedbackHelpers.recordException(new RuntimeException("Existing cached downsampled file incompatible: " + editUri));
                    editUri = null;
                }
            } else {
                editUri = null;
            }
            // A null editUri here means no usable cached copy, so the size must be known to
            // propose a downscale.
            if (editUri == null) {
                // The probe runs only when the codec check left a non-positive width or height in
                // origSize.
                if (origSize[0].getWidth() <= 0 || origSize[0].getHeight() <= 0) {
                    // Fall back to probing the video for its size and frame rate
                    Size vidInfoSize;
                    MediaInfoSession session = a_2.n(FFmpegKitConfig.c(this, media.getImportUri()));

                    // An error, and the return code 255 case, both leave the size at -1x-1, which
                    // leads to the too-large toast below.
                    if (session.returnCode.isError()) {
                        FeedbackHelpers.logInfo(session.getAllLogs());
                        FeedbackHelpers.recordException(new RuntimeException("Can't fallback read video size: " + session.returnCode.value));
                        vidInfoSize = new Size(-1, -1);
                    } else if (session.returnCode.value != 255) {

                        // Stream types are logged first so a missing video stream can be seen in
                        // the crash log.
                        StringBuilder streams = new StringBuilder();
                        for (StreamInfo stream : session.mediaInfo.streams) {
                            streams.append(stream.getType()).append(" ");
                        }
                        FeedbackHelpers.logInfo("Available streams: " + streams);

                        int outWidth = -1;
                        int rotation = 0;
                        // Only the first stream whose type starts with "video" is used; the break
                        // after it ignores any further video streams.
                        for (StreamInfo stream : session.mediaInfo.streams) {
                            if (stream.getType().startsWith("video")) {
                                FeedbackHelpers.logInfo("Found video stream");
                                JSONObject allProperties = stream.properties;
                                // The Long is null when the key is absent, and the unboxing on the
                                // next line needs width and height to be present.
                                Long l = (allProperties.has("width")) ? allProperties.optLong("width") : null;

                                //noinspection ConstantConditions
                                outWidth = l.intValue();
                                l = (allProperties.has("height")) ? allProperties.optLong("height") : null;
                                //noinspection ConstantConditions
                                outHeight = l.intValue();

                                FeedbackHelpers.logInfo("AllProperties: " + allProperties.toString());
                                try {
                                    String sideDataList = allProperties.getJSONArray("side_data_list").toString();
                                    // The rotation is read by regex from the side data's JSON text
                                    // and the first match wins; for example a side_data_list
                                    // containing "rotation":-90 gives -90. Any failure here is
                                    // recorded and leaves rotation at 0.
                                    Pattern pattern = Pattern.compile("\"rotation\":(-?\\d+)");
                                    Matcher matcher = pattern.matcher(sideDataList);
                                    if (matcher.find()) {
                                        rotation = Integer.parseInt(matcher.group(1));
                                    }
                                } catch (Exception e) {
                                    FeedbackHelpers.recordException(e);
                                }

                                try {
                                    // nb_frames is preferred and nb_read_frames is the fallback;
                                    // 300 frames over a duration of 10.0 gives 30. If either key
                                    // is missing the exception is recorded and fps stays -1, which
                                    // later leaves the frame rate out of the codec query.
                                    int numFrames = allProperties.has("nb_frames") ? allProperties.getInt("nb_frames") : allProperties.getInt("nb_read_frames");
                                    double duration = allProperties.getDouble("duration");
                                    fps[0] = (int) Math.round(numFrames / duration);
                                } catch (Exception e) {
                                    FeedbackHelpers.recordException(e);
                                }
                                break;
                            }
                        }

                        // Rotated streams swap width and height so the size matches what is shown:
                        // a 1920x1080 stream with rotation -90 gives -90 % 180 = -90, so the size
                        // becomes 1080x1920; rotation 180 keeps 1920x1080.
                        if (rotation % 180 == 0) {
                            vidInfoSize = new Size(outWidth, outHeight);
                        } else {
                            vidInfoSize = new Size(outHeight, outWidth);
                        }
                    } else {
                        vidInfoSize = new Size(-1, -1);
                    }
                    origSize[0] = vidInfoSize;
                }
                // Without a positive width and height no downscale can be computed, and the code
                // falls through to the too-large toast.
                if (origSize[0].getWidth() > 0 && origSize[0].getHeight() > 0) {
                    Size originalSize = origSize[0];
                    int originalFps = fps[0];
                    int[] targetResolutions = {3840, 2560, 1920, 1280};
                    int maxDim = Math.max(originalSize.getWidth(), originalSize.getHeight());
                    int minDim = Math.min(originalSize.getWidth(), originalSize.getHeight());
                    Size bestSize = null;
                    // Targets are tried longest first, and the first size a codec accepts wins.
                    // The scale keeps the aspect ratio: 7680x4320 at target 3840 uses scale 0.5
                    // and gives 3840x2160. It never goes above 1, so a smaller source keeps its
                    // size at the longer targets.
                    for (int targetLong : targetResolutions) {
                        float scale = Math.min(1.0f, (float) targetLong / maxDim);
                        int newLong = (int) (maxDim * scale);
                        int newShort = (int) (minDim * scale);

                        // A portrait source first tries a portrait-shaped format, then the same
                        // dimensions landscape. For 2160x3840 at target 2560 the scale is
                        // 2560/3840, giving newLong 2560 and newShort 1440, so 1440x2560 is tried
                        // before 2560x1440. Landscape and square sources try only the landscape
                        // shape.
                        if (originalSize.getHeight() > originalSize.getWidth()) {
                            MediaFormat mf = MediaFormat.createVideoFormat("video/avc", newShort, newLong);
                            // The frame rate joins the codec query only when it is known, so a
                            // source with fps -1 is matched on size alone.
                            if (originalFps > 0) mf.setInteger("frame-rate", originalFps);
                            if (VideoCodecs.hasCodecFor(mf)) {
                                FeedbackHelpers.logInfo("Found compatible portrait downscale format: " + mf);
                                bestSize = new Size(newShort, newLong);
                                break;
                            }
                        }
                        // Reached for landscape and square sources, and for portrait sources whose
                        // portrait-shaped format found no codec at this target.
                        MediaFormat mf = MediaFormat.createVideoFormat("video/avc", newLong, newShort);
                        if (originalFps > 0) mf.setInteger("frame-rate", originalFps);
                        if (VideoCodecs.hasCodecFor(mf)) {
                            FeedbackHelpers.logInfo("Found compatible downscale format: " + mf);
                            bestSize = new Size(newLong, newShort);
                            break;
                        }
                    }
                    // No codec accepts any of the four targets in either shape, so the user is
                    // told the input is too large and nothing opens.
                    if (bestSize == null) {
                        FeedbackHelpers.recordException(new RuntimeException("Couldn't find compatible downscale resolution for: " + originalSize));
                        Toast.makeText(this, getString(R.string.input_too_large_description), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The message shows the original size and frame rate next to the proposed
                    // size; the frame rate appears twice because downsampling keeps it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.video_compatibility_title);
                    builder.setMessage(getString(R.string.video_compatibility_message, origSize[0].getWidth(), origSize[0].getHeight(), fps[0], bestSize.getWidth(), bestSize.getHeight(), fps[0]));

                    // The downsample button carries the media, chosen size and preset, so it can
                    // run without openMedia; this method returns right after showing the dialog.
                    DownsampledClickListener dsListener = new DownsampledClickListener(this, media, bestSize, settings);
                    builder.setPositiveButton(R.string.video_compatibility_button_downsample, dsListener);
                    DismissClickListener dismissListener = new DismissClickListener(DEFAULT_INDEX);
                    builder.setNegativeButton(R.string.neutral_choice_abort, dismissListener);
                    builder.create().show();
                    return;
                }
                // Reached when neither the codec check nor the probe produced a positive size.
                Toast.makeText(this, getString(R.string.input_too_large_description), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            editUri = media.getImportUri();
        }
        // The editor gets the media id, the chosen URI (the import URI or the cached downsampled
        // file), the preset and the video flag.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(this.binding.content.getId(), EditFragment.newInstance(media.getId(), editUri, settings, media.isVideo()));
        // Back-stack entry so Back returns to the screen that called openMedia.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Writes the bitmap as a JPEG of quality 80 and points the media entry at the result. It
     * overwrites the entry's saved image when that image can still be found and opened, and
     * otherwise creates a new one. It then copies the preset into the entry, stamps the modified
     * date, persists the library and re-sorts it. A failed insert on Android 10 and later shows a
     * toast and returns before the library is touched.
     */
    public final void saveExportedImage(long id, Bitmap outBmp, Preset settings, boolean isChange) throws IOException {
        Uri outUri;
        OutputStream outStream;
        MediaLibrary manager = this.mediaLibrary;
        ContentResolver contentResolver = getContentResolver();
        // The id must already be in mediaMap; an unknown id throws before anything is written.
        MediaManager.Media media = manager.mediaMap.get(id);
        if (media == null) {
            throw new RuntimeException("Can't find id in mediaMap " + id);
        }
        // For a change, a new entry with a fresh id and a unique export name is built, sharing the
        // import URI, import date and video flag; the original entry is left as it was.
        if (isChange) {
            media = new MediaManager.Media(manager.nextId(), MediaLibrary.uniqueExportName(MediaManager.Media.getName(media)), media.getImportUri(), new Preset(), MediaManager.Media.getImportDate(media), MediaManager.Media.isVideo(media));
        }
        // On Android 10 and later the same values are used for the insert or update and again
        // below to clear the pending flag.
        ContentValues contentValues = new ContentValues();
        contentValues.put("_display_name", MediaManager.Media.getName(media));
        File outFile = null;
        // The entry goes under an exported subfolder of Pictures and is marked pending, so it
        // stays hidden until the write below is finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + "DivetruExported");
            contentValues.put("is_pending", true);
            // A saved URI whose query returns no row is forgotten, so a new entry is inserted
            // instead of updating one that no longer exists.
            if (MediaManager.Media.getSavedUriString(media) != null) {
                Cursor data = contentResolver.query(Uri.parse(MediaManager.Media.getSavedUriString(media)), new String[]{"_display_name"}, null, null, null);
                if (data == null || data.getCount() < 1) {
                    FeedbackHelpers.recordException(new RuntimeException("Fixing deleted saved image: " + MediaManager.Media.getSavedUriString(media)));
                    MediaManager.Media.setSavedUriString(media, null);
                }
                if (data != null) {
                    data.close();
                }
            }
            // A saved URI that still exists but cannot be opened for writing is forgotten as well;
            // the stream opened only for this test is closed at once.
            if (MediaManager.Media.getSavedUriString(media) != null) {
                try {
                    OutputStream data = contentResolver.openOutputStream(Uri.parse(MediaManager.Media.getSavedUriString(media)));
                    if (data != null) {
                        data.close();
                    }
                } catch (SecurityException | FileNotFoundException e) {
                    FeedbackHelpers.logInfo("Could not open " + MediaManager.Media.getSavedUriString(media) + " due to " + e);
                    MediaManager.Media.setSavedUriString(media, null);
                }
            }
            // Only a saved URI that passed both checks is updated in place; otherwise a new row is
            // inserted.
            if (MediaManager.Media.getSavedUriString(media) == null) {
                outUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                outUri = Uri.parse(MediaManager.Media.getSavedUriString(media));
                contentResolver.update(outUri, contentValues, null, null);
            }
            // A null URI means the row could not be created or resolved; the method returns before
            // any bytes are written and before the library changes.
            if (outUri == null) {
                FeedbackHelpers.recordException(new RuntimeException("outUri == null with saveUriString: " + MediaManager.Media.getSavedUriString(media) + " and values: " + contentValues));
                Toast.makeText(this, "Something went wrong while saving. This is a known problem that we are actively working on and should have fixed soon.", Toast.LENGTH_LONG).show();
                return;
            }
            // The write goes through the content resolver to the chosen MediaStore row.
            outStream = contentResolver.openOutputStream(outUri);
        } else {
            // Before Android 10 the file is written directly in the export directory, with the
            // name checked by fileInDirectory; outUri stays null on this path.
            File exportDir = MediaLibrary.getExportDirectory();
            outFile = fileInDirectory(exportDir, MediaManager.Media.getName(media));
            outStream = new FileOutputStream(outFile);
            outUri = null;
        }
        // The stream is flushed and closed before the pending flag is cleared below, so the image
        // is published only once fully written.
        outBmp.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
        outStream.flush();
        outStream.close();
        // Android 10 and later clear the pending flag and remember the MediaStore URI. Before
        // that, an entry with no saved URI is registered through insertImage and the returned URI
        // string is stored; an entry that already has one is pointed at the file and announced to
        // the media scanner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put("is_pending", false);
            contentResolver.update(outUri, contentValues, null, null);
            MediaManager.Media.setSavedUriString(media, outUri.toString());
        } else if (MediaManager.Media.getSavedUriString(media) == null) {
            //noinspection deprecation
            MediaManager.Media.setSavedUriString(media, MediaStore.Images.Media.insertImage(contentResolver, outFile.getAbsolutePath(), MediaManager.Media.getName(media), ""));
        } else {
            Uri fileUri = Uri.fromFile(outFile);
            MediaManager.Media.setSavedUriString(media, fileUri.toString());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri));
            } else {
                throw new RuntimeException("SDK_INT >= Q");
            }
        }
        // The preset is copied into the entry, so it records the settings used for this export.
        MediaManager.Media.getPreset(media).replaceWith(settings);
        media.setLastModifiedDate(new Date());
        // A new entry from a change joins mediaMap only here, after the image has been written.
        if (isChange) {
            manager.mediaMap.put(MediaManager.Media.getId(media), media);
        }
        // The library is persisted with the new date and saved URI, then re-sorted.
        manager.saveMedia();
        manager.sortMedia();
    }

    /**
     * Opens the editor on a bundled drawable instead of a library entry, flagged through its
     * arguments; it goes on the back stack so Back returns to the previous screen.
     */
    public final void showExample() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int containerId = this.binding.content.getId();
        Fragment editor = new EditFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isExample", true);
        arguments.putInt("exampleResource", R.drawable.example_superres);
        editor.setArguments(arguments);
        transaction.replace(containerId, editor);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Locks the listener list itself, the same lock addBillingListener takes, so an add and a
     * remove from different threads cannot interleave.
     */
    public final void removeBillingListener(BillingStateListener listener) {
        BillingManager manager = this.billing;
        synchronized ((ArrayList) manager.listeners) {
            ((ArrayList) manager.listeners).remove(listener);
        }
    }

    /**
     * The hint travels as its enum name string; a null hint leaves the arguments empty. The
     * fragment replaces what is in R.id.fragmentContainer and is pushed on the back stack.
     */
    public final void showPitchFragment(PitchFragment.Hint hint) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment purchaseFragment = new PitchFragment();
        Bundle arguments = new Bundle();
        if (hint != null) {
            arguments.putString("hint", hint.name());
        }
        purchaseFragment.setArguments(arguments);
        transaction.replace(R.id.fragmentContainer, purchaseFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Only request 112 with a returned URI is handled here; every other result is left to the
     * superclass.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 112 && data != null && data.getData() != null) {
            // A persistable read and write grant keeps the picked URI usable after the activity is
            // gone; the pending actions run only after the grant has been taken.
            getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            runPendingActions();
        }
    }

    /**
     * Theme setup runs before super.onCreate and before the layout is inflated. The shared objects
     * are all created before the restore check, so a recreated activity has them too. Only a fresh
     * start picks the first screen and handles the launch intent.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Android 12 and later use the splash helper; older versions take the other holder path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            new SplashHelper(this).applyThemeAttributes();
        } else {
            new TaggedHolder(14, this).applyThemeAttributes();
        }
        super.onCreate(savedInstanceState);

        // The analytics instance is stored statically before any event is logged further down.
        Analytics.firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // preferences and this.settings are the same object; both names are used below.
        PromoPreferences preferences = this.settings = new PromoPreferences(this);
        this.taskRunner = new FeedbackCallback(this, preferences);
        this.downsampleCache = new F1_2(this);

        // The billing connection starts at once, and its setup result arrives asynchronously
        // through the setup listener wrapping the callback.
        BillingManager billing = new BillingManager(this, this.settings);
        this.billing = billing;
        Callback callback = new Callback(0, this);
        FeedbackHelpers.logInfo("Starting billing connection");
        BillingSetupListener setupListener = new BillingSetupListener(billing, callback);
        ((BillingClient) billing.client).startConnection(setupListener);

        this.reviewPrompter = new app.media.pipeline.TaggedHolder(this, this.settings);

        // The layout is inflated by hand, and a missing fragment container fails fast with the
        // resource name of the missing id.
        View root = getLayoutInflater().inflate(R.layout.activity_fragment, null, false);
        FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(root, R.id.fragmentContainer);
        if (fragmentContainer == null) {
            String missingId = root.getResources().getResourceName(R.id.fragmentContainer);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        } else {
            ConstraintLayout constraintLayout = (ConstraintLayout) root;
            this.binding = new TaggedHolder(constraintLayout, fragmentContainer);
            setContentView(constraintLayout);

            // The library is created before the restore check, so restored fragments find it as
            // well.
            this.mediaLibrary = new MediaLibrary(this);
            // On recreation the fragment manager restores the existing fragments, so adding a
            // first screen or handling the launch intent again would stack a duplicate screen or
            // repeat an import.
            if (savedInstanceState != null) {
                return;
            }

            // Each fresh start clears the feedback flag and raises the run counter by one,
            // starting from 0 when unset; restores do neither.
            this.settings.prefs.edit().putBoolean("flag_for_feedback", false).apply();
            preferences.prefs.edit().putInt("run_number", preferences.prefs.getInt("run_number", 0) + 1).apply();
            Intent intent = getIntent();
            // Stays empty when there is no intent data; otherwise it is the data string with the
            // pre-launch prefix removed, or the whole string when that prefix is absent.
            String deeplink = "";
            if (intent != null && intent.getData() != null) {
                deeplink = intent.getData().toString().replaceFirst("divetru://pre_launch/", "");
            }
            Fragment initialFragment;
            // The intro is shown only when the intro flag is still set and no deep link arrived; a
            // deep link of "3" opens the purchase screen and anything else opens the library. The
            // flag is cleared right after, so a first launch that comes with a deep link skips the
            // intro for good.
            if (this.settings.prefs.getBoolean("show_intro", true) && deeplink.isEmpty()) {
                initialFragment = new IntroFragment();
            } else if (deeplink.equals("3")) {
                initialFragment = new PitchFragment();
                Bundle launchArgs = new Bundle();
                initialFragment.setArguments(launchArgs);
            } else {
                initialFragment = new LibraryFragment();
            }

            this.settings.prefs.edit().putBoolean("show_intro", false).apply();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The first screen is added, not replaced, because the container is empty on a fresh
            // start; it is kept off the back stack, so Back from it leaves the activity.
            transaction.add(this.binding.content.getId(), initialFragment, null);
            transaction.commit();
            if (intent != null) {
                // The action is logged for every launch intent, including a plain launch.
                Analytics.logEvent("intent", Pair.create("action", intent.getAction()));
                // A single shared item: when the preferences report busy, the conversion task runs
                // directly. Otherwise the checks run in order: a raw file leads to the raw hint,
                // no imports left to the imports hint, a video to the video hint, and only a plain
                // image is imported through the task runner with a count of 1.
                if ("android.intent.action.SEND".equals(intent.getAction())) {
                    boolean isSingleVideo = intent.getType().startsWith("video/");
                    Uri mediaUri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                    ConvertTask conversionTask = new ConvertTask(this, isSingleVideo, mediaUri);
                    if (this.settings.isBusy()) {
                        conversionTask.run();
                        return;
                    }
                    if (MediaLibrary.matchesMime(this, mediaUri, MediaLibrary.RAW_MIME_TYPES, MediaLibrary.RAW_EXTENSIONS)) {
                        showPitchFragment(PitchFragment.Hint.RAW);
                    } else if (this.settings.getImportsRemaining() < 1) {
                        showPitchFragment(PitchFragment.Hint.IMPORTS);
                    } else if (isSingleVideo) {
                        showPitchFragment(PitchFragment.Hint.VIDEO);
                    } else {
                        this.taskRunner.runImports(1, new PlayerListener(this, 1, conversionTask));
                    }
                } else {
                    ArrayList<Uri> multiUris;
                    // Several shared items pass the same gates as a batch. Any video shows the
                    // video hint and returns, then any raw file shows the raw hint. Fewer
                    // remaining imports than items shows the imports hint: 3 remaining and 5
                    // shared is refused as a whole. Otherwise all items are imported through the
                    // task runner at once.
                    if ("android.intent.action.SEND_MULTIPLE".equals(intent.getAction())) {
                        ArrayList<Uri> allUris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");

                        multiUris = allUris;
                        // The same batch task is used on the busy path and wrapped in the import
                        // task on the normal path.
                        DispatchTask conversionTask2 = new DispatchTask(this, 1, multiUris);
                        if (this.settings.isBusy()) {
                            conversionTask2.run();
                            return;
                        }

                        // The video scan stops at the first match; its hint takes priority over
                        // raw and over the import count.
                        boolean hasVideo = false;
                        for (Uri mediaUri : multiUris) {
                            if (MediaLibrary.matchesMime(this, mediaUri, new String[]{"video/"}, MediaLibrary.VIDEO_EXTENSIONS)) {
                                hasVideo = true;
                                break;
                            }
                        }
                        if (hasVideo) {
                            showPitchFragment(PitchFragment.Hint.VIDEO);
                            return;
                        }

                        // Raw is checked only after no video was found.
                        boolean hasRaw = false;
                        for (Uri mediaUri : multiUris) {
                            if (MediaLibrary.matchesMime(this, mediaUri, MediaLibrary.RAW_MIME_TYPES, MediaLibrary.RAW_EXTENSIONS)) {
                                hasRaw = true;
                                break;
                            }
                        }
                        if (hasRaw) {
                            showPitchFragment(PitchFragment.Hint.RAW);
                        } else if (this.settings.getImportsRemaining() < multiUris.size()) {
                            showPitchFragment(PitchFragment.Hint.IMPORTS);
                        } else {
                            // The import count equals the number of shared items, matching the
                            // quota check above.
                            this.taskRunner.runImports(multiUris.size(), new BatchImportTask(this, conversionTask2, multiUris, 0));
                        }
                    } else if (intent.getData() != null && intent.getData().toString().startsWith("divetru://pre_launch/")) {
                        String entry = "";
                        // A pre-launch deep link with no share action: entry "1" opens the example
                        // editor on top of the first screen chosen above.
                        FeedbackHelpers.logInfo(intent.getData().toString());
                        if (intent.getData() != null) {
                            entry = intent.getData().toString().replaceFirst("divetru://pre_launch/", "");
                        }
                        if (entry.equals("1")) {
                            showExample();
                        } else {
                            entry.equals("2");
                        }
                    }
                }
            }
        }
    }

    /**
     * Undoes onResume: the preferences stop receiving task runner callbacks under the list lock,
     * and any running downsample is cancelled, so that work does not continue while the activity
     * is in the background.
     */
    @Override
    public final void onPause() {
        super.onPause();
        FeedbackCallback callback = this.taskRunner;
        PromoPreferences preferences = this.settings;
        // Same lock as the add in onResume.
        synchronized ((ArrayList) callback.listeners) {
            ((ArrayList) callback.listeners).remove(preferences);
        }
        F1_2 cache = this.downsampleCache;
        cache.cancelDownsample();
    }

    /**
     * Registers the preferences with the task runner while in the foreground. It also asks for
     * storage write permission when needed.
     */
    @Override
    public final void onResume() {
        super.onResume();
        FeedbackCallback callback = this.taskRunner;
        PromoPreferences preferences = this.settings;
        synchronized ((ArrayList) callback.listeners) {
            ((ArrayList) callback.listeners).add(preferences);
        }

        // Only Android 6 through 9 ask at runtime, because the import and export paths there write
        // directly into public directories; Android 10 and later write through MediaStore instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (PermissionHelper.checkWriteStoragePermission(this) != PackageManager.PERMISSION_GRANTED) {
                PermissionHelper.requestStoragePermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        }
    }

    /**
     * Takes the same list lock as removeBillingListener.
     */
    public final void addBillingListener(BillingStateListener listener) {
        BillingManager manager = this.billing;
        synchronized ((ArrayList) manager.listeners) {
            ((ArrayList) manager.listeners).add(listener);
        }
    }

    /**
     * Runs every stored action in insertion order on the calling thread; an action that adds to or
     * removes from pendingActions during the loop makes the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    public final void runPendingActions() {
        Iterator it = this.pendingActions.iterator();
        while (it.hasNext()) {
            ((Runnable) it.next()).run();
        }
    }

    /**
     * Builds one purchase record per offer of the "premium" product, in offer order, and returns
     * an empty list while those details are not loaded. Only the first pricing phase is read, so a
     * multi-phase offer reports the price of whichever phase is listed first.
     */
    public final List getPremiumProducts() {
        ProductDetails details = (ProductDetails) ((HashMap) this.billing.productDetailsById).get("premium");
        if (details == null) {
            return Collections.emptyList();
        }
        ArrayList products = new ArrayList<>();
        for (OfferDetails offer : (ArrayList<OfferDetails>) details.offers) {
            String basePlanId = offer.basePlanId;
            ArrayList offerTags = offer.offerTags;
            ProductPricing pricing = offer.pricing;
            // The raw price in micros and the display string come from the same phase.
            long priceMicros = ((PricingPhase) pricing.phases.get(0)).priceMicros;
            String formattedPrice = ((PricingPhase) pricing.phases.get(0)).formattedPrice;
            String offerToken = offer.offerToken;
            String productId = details.productId;
            String offerId = offer.offerId;
            products.add(new PurchaseRecord(productId, basePlanId, offerId, offerToken, offerTags, priceMicros, formattedPrice));
        }
        return products;
    }

    /**
     * Stores a generated bitmap as a JPEG of quality 90 in the imported subfolder, then adds a
     * library entry that holds the given preset. addMedia gets null because the preset is already
     * in the entry, unlike importImage, which passes its settings separately.
     */
    public final MediaManager.Media importBitmap(Bitmap bitmap, Preset preset, String name) throws IOException {
        Analytics.recordFirstUse(this.settings, "first_import_bitmap");
        MediaLibrary manager = this.mediaLibrary;
        ContentResolver contentResolver = getContentResolver();
        ContentValues contentValues = new ContentValues();
        // The MIME type is fixed to JPEG because the bitmap is always compressed as JPEG below.
        contentValues.put("_display_name", name);
        contentValues.put("mime_type", "image/jpeg");
        Uri uri = null;
        File file = null;
        OutputStream saveStream;
        // On Android 10 and later the row is inserted as pending and written through the resolver;
        // the pending flag is cleared once the stream is closed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + "DivetruImported");
            contentValues.put("is_pending", true);
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            saveStream = contentResolver.openOutputStream(uri);
        } else {
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Each mkdir creates one level, so Pictures is ensured before the subfolder inside it;
            // failure at either level throws before anything is written.
            if (picturesDir.exists() || picturesDir.mkdir()) {
                File divetruDir = new File(picturesDir, "DivetruImported");
                if (divetruDir.exists() || divetruDir.mkdir()) {
                    file = fileInDirectory(divetruDir, name);
                    saveStream = new FileOutputStream(file);
                } else {
                    throw new RuntimeException("Can't create original folder " + divetruDir.getAbsolutePath());
                }
            } else {
                throw new RuntimeException("Can't create pictures folder " + picturesDir.getAbsolutePath());
            }
        }
        // Quality 90 here versus 80 for exports.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, saveStream);
        saveStream.flush();
        saveStream.close();
        // Before Android 10, insertImage registers the written file with MediaStore and its
        // returned URI string becomes the entry's URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put("is_pending", false);
            contentResolver.update(uri, contentValues, null, null);
        } else {
            //noinspection deprecation
            uri = Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, file.getAbsolutePath(), name, ""));
        }
        // The entry is a non-video imported now, with a fresh id from the library.
        MediaManager.Media media = new MediaManager.Media(manager.nextId(), name, uri, preset, new Date(), false);
        manager.addMedia(media, null);
        return media;
    }

    /**
     * Copies a picked or shared image byte for byte into the imported subfolder and adds a library
     * entry with a fresh preset, passing the caller's settings to addMedia. The name and MIME type
     * come from the source's display-name query. A source with no provider falls back to the last
     * path segment, and a query that does not return exactly one row throws.
     */
    public final MediaManager.Media importImage(Uri sourceUri, Preset settings) throws IOException {
        Analytics.recordFirstUse(this.settings, "first_import_image");
        MediaLibrary manager = this.mediaLibrary;
        ContentResolver contentResolver = getContentResolver();
        String fileName = null;
        String mimeType = null;
        Cursor nameCursor = contentResolver.query(sourceUri, new String[]{"_display_name", "mime_type"}, null, null, null);
        // A null cursor is expected for file URIs; any other scheme is recorded before falling
        // back to the last path segment.
        if (nameCursor == null) {
            if (!sourceUri.toString().startsWith("file:")) {
                FeedbackHelpers.recordException(new RuntimeException("Unexpected uri: " + sourceUri));
            }
            fileName = sourceUri.getLastPathSegment();
        } else if (nameCursor.getCount() != 1) {
            // Zero or several rows make the name ambiguous, so the cursor is closed and the import
            // is refused before anything is written.
            int count = nameCursor.getCount();
            nameCursor.close();
            throw new RuntimeException("Invalid amount found " + count + " for uri " + sourceUri.toString());
        } else {
            // A row with a null display name also falls back to the last path segment.
            int nameColumn = nameCursor.getColumnIndex("_display_name");
            nameCursor.moveToFirst();
            if (nameCursor.isNull(nameColumn)) {
                fileName = sourceUri.getLastPathSegment();
            } else {
                fileName = nameCursor.getString(nameColumn);
            }
            int mimeColumn = nameCursor.getColumnIndex("mime_type");
            if (!nameCursor.isNull(mimeColumn)) {
                // The copy keeps the source's MIME type when the source reports one.
                mimeType = nameCursor.getString(mimeColumn);
            }
            nameCursor.close();
        }
        // The MIME type is set only when the source reported one; otherwise the insert goes ahead
        // without it.
        ContentValues contentValues = new ContentValues();
        contentValues.put("_display_name", fileName);
        if (mimeType != null) {
            contentValues.put("mime_type", mimeType);
        }
        Uri uri = null;
        File file = null;
        OutputStream saveStream;
        // Same storage choice as importBitmap: a pending MediaStore row on Android 10 and later, a
        // checked file in the public subfolder before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + "DivetruImported");
            contentValues.put("is_pending", true);
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            saveStream = contentResolver.openOutputStream(uri);
        } else {
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (picturesDir.exists() || picturesDir.mkdir()) {
                File divetruDir = new File(picturesDir, "DivetruImported");
                if (divetruDir.exists() || divetruDir.mkdir()) {
                    file = fileInDirectory(divetruDir, fileName);
                    saveStream = new FileOutputStream(file);
                } else {
                    throw new RuntimeException("Can't create original folder " + divetruDir.getAbsolutePath());
                }
            } else {
                throw new RuntimeException("Can't create pictures folder " + picturesDir.getAbsolutePath());
            }
        }
        // The bytes are copied unchanged in 8192-byte chunks, so the original encoding and
        // metadata are kept.
        InputStream inStream = contentResolver.openInputStream(sourceUri);
        byte[] buffer = new byte[8192];
        while (true) {
            int read = inStream.read(buffer);
            // read returns -1 at end of stream, and a zero-length read is also treated as the end.
            if (read <= 0) {
                break;
            }
            saveStream.write(buffer, 0, read);
        }
        inStream.close();
        saveStream.flush();
        saveStream.close();
        // The pending flag is cleared only after both streams are closed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put("is_pending", false);
            contentResolver.update(uri, contentValues, null, null);
        } else {
            //noinspection deprecation
            uri = Uri.parse(MediaStore.Images.Media.insertImage(contentResolver, file.getAbsolutePath(), fileName, ""));
        }
        MediaManager.Media media = new MediaManager.Media(manager.nextId(), fileName, uri, new Preset(), new Date(), false);
        manager.addMedia(media, settings);
        return media;
    }

    /**
     * Copies a video into a Movies subfolder, or the MediaStore video collection on Android 10 and
     * later, and adds a library entry marked as video with a fresh preset. The output preset is
     * handed to addMedia separately.
     */
    public final MediaManager.Media importVideo(Uri videoUri, Preset outputPreset) throws IOException {
        Analytics.recordFirstUse(this.settings, "first_import_video");
        MediaLibrary manager = this.mediaLibrary;
        ContentResolver contentResolver = getContentResolver();
        String videoName = null;
        // File URIs take their name from the path directly; any other URI is queried for its
        // display name.
        if (videoUri.toString().startsWith("file:")) {
            videoName = new File(videoUri.getPath()).getName();
        } else {
            Cursor nameCursor = contentResolver.query(videoUri, new String[]{"_display_name"}, null, null, null);
            // As in importImage, anything but exactly one row is refused before writing.
            if (nameCursor.getCount() != 1) {
                int count = nameCursor.getCount();
                nameCursor.close();
                throw new RuntimeException("Invalid amount found " + count + " for uri " + videoUri.toString());
            }
            int nameColumn = nameCursor.getColumnIndex("_display_name");
            nameCursor.moveToFirst();
            if (nameCursor.isNull(nameColumn)) {
                videoName = videoUri.getLastPathSegment();
            } else {
                videoName = nameCursor.getString(nameColumn);
            }
            nameCursor.close();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("_display_name", videoName);
        Uri uri = null;
        File file = null;
        OutputStream saveStream;
        File moviesDir;
        File divetruDir;
        // Unlike images, the row goes into the video collection under Movies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put("relative_path", Environment.DIRECTORY_MOVIES + File.separator + "DivetruImported");
            contentValues.put("is_pending", true);
            uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            saveStream = contentResolver.openOutputStream(uri);
        } else {
            // Pictures-style checks apply to the Movies directory: both levels are created as
            // needed, and failure throws before writing.
            moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            if (moviesDir.exists() || moviesDir.mkdir()) {
                divetruDir = new File(moviesDir, "DivetruImported");
                if (divetruDir.exists() || divetruDir.mkdir()) {
                    file = fileInDirectory(divetruDir, videoName);
                    saveStream = new FileOutputStream(file);
                } else {
                    throw new RuntimeException("Can't create original folder " + divetruDir.getAbsolutePath());
                }
            } else {
                throw new RuntimeException("Can't create pictures folder " + moviesDir.getAbsolutePath());
            }
        }
        // Same 8192-byte copy loop as importImage; the video is stored unchanged.
        InputStream inStream = contentResolver.openInputStream(videoUri);
        byte[] buffer = new byte[8192];
        while (true) {
            int read = inStream.read(buffer);
            if (read <= 0) {
                break;
            }
            saveStream.write(buffer, 0, read);
        }
        inStream.close();
        saveStream.flush();
        saveStream.close();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put("is_pending", false);
            contentResolver.update(uri, contentValues, null, null);
        } else {
            // Before Android 10 the entry keeps the plain file URI; no MediaStore registration is
            // done for videos on this path.
            uri = Uri.fromFile(file);
        }
        // The video flag is true, which openMedia later reads to decide on the codec check.
        MediaManager.Media media = new MediaManager.Media(manager.nextId(), videoName, uri, new Preset(), new Date(), true);
        manager.addMedia(media, outputPreset);
        return media;
    }

    /**
     * Records the first receive in the preferences and logs the counts; the amount is their sum,
     * so 2 images and 1 video log an amount of 3.
     */
    public final void logReceivedCounts(int imageCount, int videoCount) {
        Analytics.recordFirstUse(this.settings, "first_received");
        Analytics.logEvent(
                "received",
                Pair.create("amount", imageCount + videoCount),
                Pair.create("images", imageCount),
                Pair.create("videos", videoCount)
        );
    }

    /**
     * Returns dir/name only when the canonical target stays inside dir; otherwise it throws
     * IOException before any stream is opened.
     */
    private static File fileInDirectory(File dir, String name) throws IOException {
        File target = new File(dir, name);
        // The separator is appended so a sibling folder sharing the prefix does not pass: with dir
        // /x/Imp, the name ../Imp2/a resolves to /x/Imp2/a, which starts with /x/Imp but not with
        // /x/Imp/.
        String base = dir.getCanonicalPath() + File.separator;
        // Canonical paths resolve ".." segments and symbolic links, so a name like ../a.jpg is
        // rejected while a.jpg passes.
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

}
