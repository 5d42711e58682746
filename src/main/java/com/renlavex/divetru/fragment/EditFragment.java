package com.renlavex.divetru.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.slider.RangeSlider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import app.feedback.MediaExportTask;
import app.feedback2.FeedbackHelpers;
import app.filter.Filter;
import app.media.pipeline.DispatchTask;
import app.media.pipeline.PlayerListener;
import app.media.pipeline.PromoPreferences;
import app.media.pipeline.TaggedHolder;
import binding.EditBinding;
import export.ExportRequest;
import ui.ClickHandler;
import ui.ColorPickListener;
import ui.PromoItem;

import com.google.android.gms.internal.measurement.F1_2;
import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.R;
import com.renlavex.divetru.filters.Filters;
import com.renlavex.divetru.logic.ButtonItem;
import com.renlavex.divetru.logic.Cutter;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.logic.SliderSetting;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.EditSurfaceView;
import com.renlavex.divetru.renderer.SceneRenderer;
import com.renlavex.divetru.renderer.WhiteBalanceMath;

/**
 * The editor screen: a GL preview of one image or video with its preset, the bottom menu of tools
 * and one panel of controls per tool. Every change goes into `preset`, is sent to the renderer and
 * is recorded in the undo history (redoStack's top is the current state, undoStack holds the
 * earlier ones).
 */
public final class EditFragment extends Fragment implements ColorPickListener {

    /**
     * Colour sliders of the adjust panel. SingleValue sliders hold one number each and are set to
     * 0 by a reset.
     */
    public static abstract class AdjustmentSlider implements SliderSetting {

        public static final class SingleValue extends AdjustmentSlider {
            SingleValue(String name, int labelRes) {
                super(name, labelRes);
            }
        }

        public static final AdjustmentSlider TEMPERATURE = new SingleValue("TEMPERATURE", R.string.edit_temperature);
        public static final AdjustmentSlider TINT = new SingleValue("TINT", R.string.edit_tint);
        public static final AdjustmentSlider SATURATION = new SingleValue("SATURATION", R.string.edit_saturation);
        public static final AdjustmentSlider VIBRANCE = new SingleValue("VIBRANCE", R.string.edit_vibrance);

        private final String name;
        private final int labelRes;

        AdjustmentSlider(String name, int labelRes) {
            this.name = name;
            this.labelRes = labelRes;
        }

        public static AdjustmentSlider[] values() {
            return new AdjustmentSlider[]{TEMPERATURE, TINT, SATURATION, VIBRANCE};
        }

        @Override
        public final String getName() {
            // For example "adjustment.TEMPERATURE".
            return "adjustment." + name;
        }

        @Override
        public final int getDefault() {
            return 0;
        }

        @Override
        public final int getMin() {
            return -100;
        }

        @Override
        public final int getMax() {
            return 100;
        }

        @Override
        public final int getStep() {
            return 0;
        }

        @Override
        public final boolean isEnabled() {
            return false;
        }

        @Override
        public final int getLabelRes() {
            return labelRes;
        }

        @Override
        public final String toString() {
            return name;
        }
    }

    /**
     * The tools of the bottom menu. A tool that needs pro opens the pitch for free users.
     */
    public enum SmallButton implements PromoItem {
        ADJUST(R.string.edit_section_adjust, android.R.drawable.ic_menu_manage, false),
        FILTERS(R.string.edit_section_filters, android.R.drawable.ic_menu_gallery, false),
        CROP(R.string.edit_section_crop, android.R.drawable.ic_menu_crop, false),
        HEAL(R.string.edit_section_heal, android.R.drawable.ic_menu_edit, true),
        WATERMARK(R.string.edit_section_watermark, android.R.drawable.ic_menu_info_details, false),
        VIDEO(R.string.edit_section_video, android.R.drawable.ic_media_play, false);

        public final int titleRes;
        public final int icon;
        public final boolean needsPro;

        SmallButton(int titleRes, int icon, boolean needsPro) {
            this.titleRes = titleRes;
            this.icon = icon;
            this.needsPro = needsPro;
        }

        @Override
        public int getTitleRes() {
            return titleRes;
        }

        @Override
        public boolean isAvailable() {
            return !needsPro;
        }

        @Override
        public String getLabel() {
            return name().toLowerCase(Locale.US);
        }

        @Override
        public int getIcon() {
            return icon;
        }
    }

    /**
     * Back handling of the editor: with unsaved changes it asks to discard them first.
     */
    public static final class BackCallback extends OnBackPressedCallback {
        public final EditFragment fragment;

        BackCallback(EditFragment fragment) {
            super(true);
            this.fragment = fragment;
        }

        @Override
        public void handleOnBackPressed() {
            EditFragment f = this.fragment;
            if (f.dirty && !f.preset.equals(f.savedPreset)) {
                new AlertDialog.Builder(f.requireContext())
                        .setTitle(R.string.edit_discard_title)
                        .setMessage(R.string.edit_discard_message)
                        .setPositiveButton(R.string.edit_discard, new DiscardDialogListener(this, 0))
                        .setNegativeButton(R.string.edit_keep_editing, new DiscardDialogListener(this, 1))
                        .show();
                return;
            }
            setEnabled(false);
            f.requireActivity().onBackPressed();
        }
    }

    /**
     * Hides the crop panel a while after the last crop gesture.
     */
    public final class ControlsFader implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void reset() {
            handler.removeCallbacks(this);
        }

        public void schedule() {
            handler.postDelayed(this, 4000);
        }

        @Override
        public void run() {
            if (binding != null && touchController.mode != TouchController.Mode.CROP) {
                binding.cropPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The in-app review is offered after saving one's own media, not the bundled example.
     */
    public final class ReviewPreference {
        public boolean isEnabled() {
            return !isExample;
        }
    }

    public EditBinding binding;
    public Preset preset;
    public Preset savedPreset;
    public final ArrayList<Preset> undoStack = new ArrayList<>();
    public final ArrayList<Preset> redoStack = new ArrayList<>();
    public EditRenderer renderer;
    public EditSurfaceView surfaceView;
    public TouchController touchController;
    public EditController controller;
    public EditFragmentCallbacks callbacks;
    public VideoPlayer videoPlayer;
    public TaggedHolder filters;
    public PromoPreferences settings;
    public Runnable refreshTask;
    public Timer hideTimer;
    public boolean fullscreen;
    public boolean dirty;
    public boolean halfAndHalf;
    public ControlsFader controlsFader;
    public final ReviewPreference reviewPreference = new ReviewPreference();
    public BackCallback backCallback;
    public long mediaId;
    public Uri mediaUri;
    public boolean isVideo;
    public boolean isExample;
    private Bitmap exampleBitmap;
    public SmallButton selectedButton = SmallButton.ADJUST;
    // Refreshes the menu locks when the licence changes.
    public final ActionClickListener subscriptionListener = new ActionClickListener(0, this);

    public EditFragment() {
    }

    public static EditFragment newInstance(long mediaId, Uri uri, Preset preset, boolean isVideo) {
        EditFragment fragment = new EditFragment();
        Bundle args = new Bundle();
        args.putLong("mediaId", mediaId);
        args.putParcelable("uri", uri);
        args.putSerializable("preset", preset);
        args.putBoolean("isVideo", isVideo);
        fragment.setArguments(args);
        return fragment;
    }

    // Set by the discard dialog's "keep editing": the next back press leaves without asking.
    public static void setDirty(EditFragment fragment, boolean dirty) {
        fragment.dirty = dirty;
    }

    /**
     * Records the preset as the current state, then runs the task (the zoom-to-fill question or
     * its reset).
     */
    public static void runWithPreset(EditFragment fragment, Preset preset, Runnable task) {
        fragment.commitPreset(preset);
        task.run();
    }

    // Zoom to fill: the preview is scaled until the rotated picture covers the whole frame.
    public static void setFillMode(EditFragment fragment, boolean fill) {
        fragment.renderer.fillMode = fill;
        fragment.touchController.applyTransform();
        fragment.surfaceView.requestRender();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        MainActivity activity = (MainActivity) requireActivity();
        settings = activity.settings;
        isExample = args.getBoolean("isExample", false);
        isVideo = args.getBoolean("isVideo", false);
        mediaId = args.getLong("mediaId", -1);
        mediaUri = args.getParcelable("uri");
        // The edit state outlives the view (for example while the pitch screen is shown).
        if (preset == null) {
            Preset given = (Preset) args.getSerializable("preset");
            preset = given != null ? new Preset(given) : new Preset(settings);
            preset.label = settings.prefs.getString("last_used_watermark_name", "DiveTru");
            savedPreset = new Preset(preset);
            redoStack.add(new Preset(preset));
        }

        binding = EditBinding.inflate(inflater, container);
        controller = new EditController(this);
        callbacks = new EditFragmentCallbacks(this);
        controlsFader = new ControlsFader();
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // Info line: size, crop and file name.
                new DispatchTask(EditFragment.this, 12, requireContext()).run();
            }
        };

        renderer = new EditRenderer();
        surfaceView = new EditSurfaceView(context);
        surfaceView.setRenderer(renderer);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        binding.previewFrame.addView(surfaceView, 0);
        filters = new TaggedHolder();
        filters.initFilters(context);

        touchController = new TouchController(context, preset, controller);
        touchController.cropCallback = callbacks;
        surfaceView.setOnTouchListener(touchController);
        // TouchController leaves a down event unclaimed: a clickable view still takes the whole gesture.
        surfaceView.setClickable(true);
        CropLayoutListener layoutListener = new CropLayoutListener(this);
        surfaceView.addOnLayoutChangeListener(layoutListener);
        binding.imageArea.addOnLayoutChangeListener(layoutListener);
        binding.overlayArea.addOnLayoutChangeListener(layoutListener);

        loadMedia(context, args);
        bindControls(context);
        applyPreset(preset);
        selectSmallButton(SmallButton.ADJUST);
        updateSliders();
        refreshControls();
        updateHistory();

        backCallback = new BackCallback(this);
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
        return binding.root;
    }

    // Decodes the image (or opens the video) into the renderer.
    private void loadMedia(Context context, Bundle args) {
        if (isVideo) {
            videoPlayer = new VideoPlayer();
            videoPlayer.listener = new PlayerListener(this, 2, null);
            try {
                int width = args.getInt("exampleVideoWidth", 1080);
                int height = args.getInt("exampleVideoHeight", 1080);
                if (isExample) {
                    videoPlayer.setSource(context, args.getString("exampleVideoAssetName"));
                } else {
                    videoPlayer.player.setDataSource(context, mediaUri);
                    videoPlayer.context = context;
                    videoPlayer.source = mediaUri;
                }
                SurfaceTexture surfaceTexture = new SurfaceTexture(0);
                surfaceTexture.detachFromGLContext();
                surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener(0, this));
                videoPlayer.task = new RunnableTask(4, renderer);
                videoPlayer.surface = new Surface(surfaceTexture);
                videoPlayer.player.setSurface(videoPlayer.surface);
                videoPlayer.prepare();
                if (!isExample) {
                    width = videoPlayer.player.getVideoWidth();
                    height = videoPlayer.player.getVideoHeight();
                }
                renderer.setSurfaceTexture(surfaceTexture, 0, width, height);
                updateVolume();
                updateSpeed();
                updateCut();
                videoPlayer.play(false);
            } catch (IOException e) {
                FeedbackHelpers.recordException(e);
            }
            return;
        }
        Bitmap bitmap;
        int orientation = 0;
        if (isExample) {
            bitmap = BitmapFactory.decodeResource(getResources(), args.getInt("exampleResource", R.drawable.example_superres));
            exampleBitmap = bitmap;
        } else {
            try (InputStream in = context.getContentResolver().openInputStream(mediaUri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                FeedbackHelpers.recordException(e);
                bitmap = null;
            }
            try (InputStream in = context.getContentResolver().openInputStream(mediaUri)) {
                int exif = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                orientation = exif == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : exif == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : exif == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            } catch (IOException | RuntimeException e) {
                Log.d("edit_fragment", "no exif orientation: " + e);
            }
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        renderer.loadImage(bitmap, orientation);
    }

    // Joins every control of the layout to its listener.
    private void bindControls(Context context) {
        EditBinding b = binding;
        b.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
        b.undoButton.setOnClickListener(new EditActionListener(this, 0));
        b.redoButton.setOnClickListener(new EditActionListener(this, 4));
        b.resetButton.setOnClickListener(new EditActionListener(this, 3));
        b.exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                export(false);
            }
        });
        // A long press saves the result as a change: a new library entry beside the original.
        b.exportButton.setOnLongClickListener(v -> {
            export(true);
            return true;
        });
        // The help button's example video has no library entry to save into.
        b.exportButton.setVisibility(isExample && isVideo ? View.GONE : View.VISIBLE);
        b.splitToggle.setOnCheckedChangeListener((button, checked) -> {
            halfAndHalf = checked;
            renderer.setHalfAndHalf(checked);
            surfaceView.requestRender();
        });

        // Bottom menu
        ArrayList<PromoItem> buttons = new ArrayList<>();
        for (SmallButton button : SmallButton.values()) {
            if (button != SmallButton.VIDEO || isVideo) {
                buttons.add(button);
            }
        }
        b.sectionBar.setOnSmallButtonSelected(callbacks);
        b.sectionBar.populateButtons(buttons, settings);
        b.sectionBar.setSelected(SmallButton.ADJUST);

        // Adjust panel: white balance, saturation and vibrance.
        ArrayList<SliderSetting> adjustments = new ArrayList<>();
        for (AdjustmentSlider slider : AdjustmentSlider.values()) {
            adjustments.add(slider);
        }
        b.adjustList.setLayoutManager(new LinearLayoutManager(context));
        b.adjustList.setAdapter(new SliderListAdapter(adjustments, preset, controller, settings));

        // Filter panel: one-tap actions, then a slider group per visible filter.
        ArrayList<Object> items = new ArrayList<>();
        items.add(new ButtonItem(getString(R.string.edit_auto_color), new EditActionListener(this, 2)));
        items.add(new ButtonItem(getString(R.string.edit_auto_levels), new EditActionClickListener(this, 7)));
        items.add(new ButtonItem(getString(R.string.edit_auto_levels_coarse), new EditActionClickListener(this, 8)));
        String[] clips = {"0", "0.02", "0.1", "0.25", "1", "5", "10"};
        for (int i = 0; i < clips.length; i++) {
            items.add(new ButtonItem(getString(R.string.edit_stretch, clips[i]), new EditActionClickListener(this, 9 + i)));
        }
        for (int mode = 0; mode < 3; mode++) {
            items.add(new ButtonItem(getString(R.string.edit_mode, mode + 1), new EditActionClickListener(this, 2 + mode)));
        }
        PermissionResultCallback groups = new PermissionResultCallback(context);
        for (Filter filter : (ArrayList<Filter>) filters.second) {
            if (!filter.visible) {
                continue;
            }
            items.add(groups.buildSliderGroup(filter));
            String title = filter.titleRes != 0 ? getString(filter.titleRes) : filter.name;
            if (filter.name.equals("RedCorrection")) {
                items.add(new ButtonItem(getString(R.string.edit_red_hue_green), new AdjustmentClickListener(this, filter, 0)));
                items.add(new ButtonItem(getString(R.string.edit_red_hue_blue), new AdjustmentClickListener(this, filter, 1)));
            }
            if (!filter.presetKeys.isEmpty()) {
                items.add(new ButtonItem(getString(R.string.edit_filter_strong, title), new FragmentClickListener(this, filter, 0)));
                items.add(new ButtonItem(getString(R.string.edit_filter_medium, title), new FragmentClickListener(this, filter, 1)));
            }
        }
        b.filterList.setLayoutManager(new LinearLayoutManager(context));
        b.filterList.setAdapter(new SliderGroupAdapter(items, preset, controller, settings));

        // Crop panel
        RotationClickListener rotate = new RotationClickListener(this, new DispatchTask(this, 13, callbacks), 0);
        b.rotationPanel.rotateButton.setOnClickListener(rotate);
        b.ratioBar.flipButton.setOnClickListener(new RotationClickListener(this, new DispatchTask(this, 13, callbacks), 1));
        b.ratioBar.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back to the whole picture: no crop, no pan, no zoom.
                preset.setCrop(null);
                touchController.panX = 0;
                touchController.panY = 0;
                touchController.zoom = 1;
                touchController.applyTransform();
                onPresetChanged();
            }
        });
        b.rotationPanel.mirrorToggle.setOnCheckedChangeListener(new CheckChangeListener(this, 0));
        b.rotationPanel.fineRotation.addOnChangeListener(new PanelSliderListener(1, this));
        b.rotationPanel.fineRotation.addOnSliderTouchListener(new SliderStopListener(this));
        b.rotationPanel.fillButton.setOnClickListener(new EditActionListener(this, 1));
        b.rotationPanel.fillButton.setOnLongClickListener(new LongClickListener(0, this));
        b.ratioBar.ratioList.setOnSelectCallback(callbacks);
        b.ratioBar.ratioList.setNoSelectionCallback(new Runnable() {
            @Override
            public void run() {
                EditTask task = new EditTask(EditFragment.this, 1);
                task.run();
            }
        });

        // Heal panel
        b.healPanel.strengthSlider.addOnChangeListener(new PanelSliderListener(0, this));
        touchController.healRadius = b.healPanel.strengthSlider.getValue() / 1000.0f;
        ToggleListener toggles = new ToggleListener(this);
        b.healPanel.softEdgeToggle.setOnCheckedChangeListener((button, checked) -> {
            toggles.onChecked(button.getId(), checked);
            if (checked) {
                b.healPanel.unsharpToggle.setChecked(false);
            }
        });
        b.healPanel.unsharpToggle.setOnCheckedChangeListener((button, checked) -> {
            toggles.onChecked(button.getId(), checked);
            if (checked) {
                b.healPanel.softEdgeToggle.setChecked(false);
            }
        });
        b.healBar.deleteButton.setOnClickListener(new EditActionClickListener(this, 0));

        // Watermark panel
        b.watermarkText.setText(preset.label);
        b.watermarkText.addTextChangedListener(new WatermarkTextWatcher(this, settings));
        b.watermarkMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions 0, 1 and 2 are left, centre and right.
                preset.setWatermark(preset.getWatermark() < 0 ? 0 : (preset.getWatermark() + 1) % 3);
                updateWatermark();
                onPresetChanged();
            }
        });
        b.watermarkRemove.setOnClickListener(new ClickHandler(this, 2, settings));

        // Histogram and overlays
        b.histogramToggle.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        b.histogramLogToggle.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        b.curveToggle.setOnCheckedChangeListener(new CheckedChangeListener(this, 2));
        b.overlayToggle.setOnCheckedChangeListener(new CheckedChangeListener(this, 3));
        renderer.overlayEnabled = true;
        b.colorSampleButton.setOnClickListener(new ClickHandler(this, 3, "ColorSample"));

        // Pro effects notice
        b.proEffects.setClearProSlidersAction(new Runnable() {
            @Override
            public void run() {
                preset.getHeals().clear();
                preset.selectHeal(null);
                controller.refreshRender();
                onPresetChanged();
            }
        });
        b.proEffects.setLearnMoreAction(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) requireActivity()).showPitchFragment(PitchFragment.Hint.HEALING);
            }
        });

        // Video panel
        if (isVideo) {
            b.playButton.setOnClickListener(new EditActionClickListener(this, 5));
            b.seekBar.setOnSeekBarChangeListener(new CutSliderListener(this));
            PanelSliderListener cut = new PanelSliderListener(2, this);
            b.cutRange.setValues((float) preset.getValue(Cutter.CutSlider.START), (float) preset.getValue(Cutter.CutSlider.END));
            b.cutRange.addOnChangeListener(cut::onValueChange);
            // A cut is recorded for undo when a thumb is released or a tap steps it.
            b.cutRange.listeners.add(new SliderStopListener(this));
            SliderTouchListener cutCommit = new SliderTouchListener(this, 0);
            b.cutRange.addOnSliderTouchListener(new RangeSlider.OnSliderTouchListener() {
                @Override
                public void onStartTrackingTouch(RangeSlider slider) {
                }

                @Override
                public void onStopTrackingTouch(RangeSlider slider) {
                    cutCommit.onValueCommitted();
                }
            });
            b.muteToggle.setChecked(preset.getValue(Cutter.CutSlider.VOLUME) != 0);
            b.muteToggle.setOnCheckedChangeListener(new CheckChangeListener(this, 1));
            b.slowToggle.setChecked(preset.getValue(Cutter.CutSlider.SLOW) > 0);
            b.slowToggle.setOnCheckedChangeListener((button, checked) -> {
                preset.setValue(Cutter.CutSlider.SLOW.getKey(), checked ? 100 : 0);
                updateSpeed();
                onPresetChanged();
            });
            b.grabButton.setOnClickListener(new ClickHandler(this, 1, requireContext()));
        }
    }

    // Starts the export of the current preset on a worker thread (images need the GL context).
    public void export(boolean share) {
        binding.exportButton.setEnabled(false);
        final ExportRequest request = new ExportRequest(this, new Preset(preset), requireContext(), share);
        if (isVideo) {
            // The export releases the player on its own thread: the seek bar stops following it first.
            videoPlayer.listener = null;
            binding.seekBar.setOnSeekBarChangeListener(null);
            new Thread(new app.dispatch.DispatchTask(request, 1, null)).start();
            return;
        }
        // The example isn't in the library: its edit is rendered and shown, and the dialog's button
        // imports the example with it (MediaExportTask).
        if (isExample) {
            View view = getLayoutInflater().inflate(R.layout.dialog_stock_export, null);
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(requireContext()).setView(view).create();
            dialog.setOnDismissListener(d -> binding.exportButton.setEnabled(true));
            dialog.show();
            F1_2 holder = new F1_2(view.findViewById(R.id.stock_export_preview), 11, view.findViewById(R.id.stock_export_button));
            new Thread(new MediaExportTask((AppCompatActivity) requireActivity(), exampleBitmap, new Preset(preset), holder,
                    "DiveTru_example.jpg", dialog, settings)).start();
            return;
        }
        surfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                EGLContext context = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext();
                new Thread(new app.dispatch.DispatchTask(request, 1, context)).start();
            }
        });
    }

    // After a cancelled export the editor opens its video again, as it did when it opened.
    public void reopenVideo() {
        loadMedia(requireContext(), requireArguments());
        binding.seekBar.setOnSeekBarChangeListener(new CutSliderListener(this));
    }

    // A saved export flags the library that the editor returns to, which then may ask for feedback.
    public void onExportSaved() {
        settings.prefs.edit().putBoolean("flag_for_feedback", true).apply();
    }

    /**
     * Runs a change of the preset (HueCorrectionTask, EditTask) and reports it.
     */
    public void applyChange(Runnable change) {
        change.run();
        updateSliders();
        onPresetChanged();
    }

    // Runs an app/media/pipeline DispatchTask that edits the preset (filter strength) and reports it.
    public void dispatch(DispatchTask task) {
        task.run();
        updateSliders();
        onPresetChanged();
    }

    /**
     * The preset was edited: it goes to the renderer and into the history, and the controls follow.
     */
    public void onPresetChanged() {
        applyPreset(preset);
        commitPreset(preset);
        refreshControls();
        updateHistory();
        surfaceView.requestRender();
    }

    /**
     * Sends a preset to the renderer: white balance, rotation, filters, crop and changed heals.
     */
    public void applyPreset(Preset p) {
        WhiteBalanceMath.applyPreset(renderer, p);
        filters.applyPreset(renderer, p, settings);
        synchronized (renderer) {
            renderer.crop = touchController.mode == TouchController.Mode.CROP ? null : p.getCrop();
        }
        // Heals go to the renderer only when they changed, since new heals rebuild its pyramids.
        if (!java.util.Arrays.equals(renderer.heals, p.getHealArray())) {
            renderer.setHeals(p.getHealArray(), p.getSelectedHeal());
        }
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    /**
     * Records a preset as the newest history state, unless it equals the current one. Anything
     * that could be redone is dropped.
     */
    public void commitPreset(Preset p) {
        synchronized (redoStack) {
            Preset current = redoStack.isEmpty() ? null : redoStack.get(redoStack.size() - 1);
            if (current != null && current.equals(p) && current.getWatermark() == p.getWatermark()) {
                return;
            }
            if (current != null) {
                undoStack.add(current);
            }
            redoStack.clear();
            redoStack.add(new Preset(p));
            dirty = true;
        }
        updateUndoButtons();
    }

    // Slider values are written into the preset as they move; on release they go to the renderer.
    public void applySliders() {
        applyPreset(preset);
    }

    public void refreshPreview() {
        applyPreset(preset);
    }

    public void updateUndoButtons() {
        synchronized (redoStack) {
            binding.undoButton.setEnabled(!undoStack.isEmpty());
            binding.redoButton.setEnabled(redoStack.size() > 1);
        }
    }

    // The info line and the undo/redo buttons follow the history.
    public void updateHistory() {
        updateUndoButtons();
        refreshTask.run();
    }

    /**
     * Controls that aren't sliders: save button, pro notice, watermark, menu locks, mirror.
     */
    public void refreshControls() {
        binding.exportButton.setEnabled(!preset.equals(savedPreset) || isExample);
        boolean usesPro = !preset.getHeals().isEmpty() && !settings.isBusy();
        binding.proEffects.setVisibility(usesPro ? View.VISIBLE : View.GONE);
        binding.sectionBar.updateVisibility(settings);
        updateWatermark();
    }

    /**
     * Puts every slider and toggle back to the preset's values (after undo, redo, reset or a job).
     */
    public void updateSliders() {
        updateAdjustmentViews();
        updateFilterViews();
        int fine = preset.getValue(CropRoter.RotSlider.FINE_ROTATION);
        binding.rotationPanel.fineRotation.setValue(fine);
        binding.rotationPanel.rotationLabel.setText(String.valueOf(fine));
        binding.rotationPanel.mirrorToggle.setChecked(preset.getValue(CropRoter.RotSlider.MIRROR) != 0);
        if (isVideo) {
            binding.cutRange.setValues((float) preset.getValue(Cutter.CutSlider.START), (float) preset.getValue(Cutter.CutSlider.END));
        }
        updateHealControls();
    }

    // True while a slider inside the view is being dragged (its thumb is active from the first step, before it shows
    // as pressed); its list is then not rebound, which would take the slider from under the finger.
    private static boolean isDragging(View view) {
        if (view instanceof com.google.android.material.slider.Slider) {
            return ((com.google.android.material.slider.Slider) view).getActiveThumbIndex() != -1;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (isDragging(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public void updateFilterViews() {
        if (binding.filterList.getAdapter() != null && !isDragging(binding.filterList)) {
            binding.filterList.getAdapter().notifyDataSetChanged();
        }
    }

    public void updateAdjustmentViews() {
        if (binding.adjustList.getAdapter() != null && !isDragging(binding.adjustList)) {
            binding.adjustList.getAdapter().notifyDataSetChanged();
        }
    }

    // The heal panel shows the selected heal's size and kind.
    public void updateHealControls() {
        if (preset.getSelectedHeal() != null) {
            binding.healPanel.strengthSlider.setValue(Math.max(5, Math.min(200, Math.round(preset.getSelectedHeal().getSize() * 1000))));
            binding.healPanel.unsharpToggle.setChecked(preset.getSelectedHeal().isDelete());
            binding.healPanel.softEdgeToggle.setChecked(!preset.getSelectedHeal().isDelete());
        }
        binding.healBar.deleteButton.setEnabled(preset.getSelectedHeal() != null);
    }

    public void updateHealSelection() {
        touchController.healDrag.selected = preset.getSelectedHeal();
        binding.healBar.deleteButton.setEnabled(preset.getSelectedHeal() != null);
        renderer.setHeals(preset.getHealArray(), preset.getSelectedHeal());
    }

    public void updateWatermark() {
        binding.watermarkText.setEnabled(preset.getWatermark() >= 0);
    }

    public void updateVolume() {
        if (videoPlayer != null) {
            float volume = preset.getValue(Cutter.CutSlider.VOLUME) / 100.0f;
            videoPlayer.player.setVolume(volume, volume);
        }
    }

    // The player plays and loops within the cut: its percentages of the duration, in ms.
    public void updateCut() {
        if (videoPlayer != null) {
            videoPlayer.startPosition = Math.round(preset.getValue(Cutter.CutSlider.START) / 100.0f * videoPlayer.durationMs);
            videoPlayer.endPosition = Math.round(preset.getValue(Cutter.CutSlider.END) / 100.0f * videoPlayer.durationMs);
        }
    }

    // Slow motion plays (and exports) at half speed.
    public void updateSpeed() {
        if (videoPlayer != null) {
            videoPlayer.speed = preset.getValue(Cutter.CutSlider.SLOW) > 0 ? 0.5f : 1.0f;
            videoPlayer.applyPlaybackSpeed();
        }
    }

    /**
     * Shows the panel of a tool and puts the touch controller into the tool's mode.
     */
    public void selectSmallButton(SmallButton button) {
        selectedButton = button;
        closePopups();
        EditBinding b = binding;
        b.adjustList.setVisibility(button == SmallButton.ADJUST ? View.VISIBLE : View.GONE);
        b.filterList.setVisibility(button == SmallButton.FILTERS ? View.VISIBLE : View.GONE);
        b.cropPanel.setVisibility(button == SmallButton.CROP ? View.VISIBLE : View.GONE);
        b.cropOverlay.setVisibility(button == SmallButton.CROP ? View.VISIBLE : View.GONE);
        b.healPanel.root.setVisibility(button == SmallButton.HEAL ? View.VISIBLE : View.GONE);
        b.watermarkPanel.setVisibility(button == SmallButton.WATERMARK ? View.VISIBLE : View.GONE);
        b.videoPanel.setVisibility(button == SmallButton.VIDEO ? View.VISIBLE : View.GONE);
        synchronized (touchController) {
            touchController.mode = button == SmallButton.CROP ? TouchController.Mode.CROP
                    : button == SmallButton.HEAL ? TouchController.Mode.HEAL : TouchController.Mode.NORMAL;
        }
        if (button == SmallButton.CROP) {
            b.ratioBar.ratioList.selectRatio(b.cropOverlay.getRatio());
        }
        // Leaving the crop tool records the crop it ended with.
        onPresetChanged();
        touchController.applyTransform();
    }

    public void closePopups() {
        binding.hintLayout.setVisibility(View.GONE);
        binding.histogram.setVisibility(binding.histogramToggle.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Queues a measuring job on the renderer; its result comes back through app.dispatch
     * DispatchTask kind 2 on this thread.
     */
    public void addRenderJob(SceneRenderer job, Filters.RenderJobQueue queue) {
        job.valueStore = new TaggedHolder(2, this, new Handler(Looper.getMainLooper()), job, false);
        ((Filter) ((HashMap) filters.first).get(queue)).getQueue().add(job);
        applyPreset(preset);
    }

    public void stopPlayback() {
        if (videoPlayer != null && videoPlayer.player.isPlaying()) {
            videoPlayer.pause();
            binding.playButton.setSelected(true);
        }
    }

    // Restarts the renderer's frame count, so video damping starts over.
    public void resetPreview() {
        renderer.frameCount = 0;
        surfaceView.requestRender();
    }

    // Shows the seek info and hides it again two seconds after the last scrub.
    public void restartHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (!isVideo) {
            return;
        }
        binding.seekInfo.setVisibility(View.VISIBLE);
        hideTimer = new Timer();
        hideTimer.schedule(new PlaybackTimerTask(0, this), 2000);
    }

    // A tap outside the heal tool toggles the full-screen preview.
    public void applyFullscreen() {
        int visibility = fullscreen ? View.GONE : View.VISIBLE;
        binding.sectionBar.setVisibility(visibility);
        binding.infoText.setVisibility(visibility);
        ((View) binding.adjustList.getParent()).setVisibility(visibility);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) requireActivity()).removeBillingListener(subscriptionListener);
        surfaceView.onPause();
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) requireActivity()).addBillingListener(subscriptionListener);
        surfaceView.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        controlsFader.reset();
        // A cancel drops the gesture detector's pending tap and long press.
        touchController.gestureDetector.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
        binding = null;
    }
}
