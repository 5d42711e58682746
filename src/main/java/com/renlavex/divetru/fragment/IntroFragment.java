/*
 * Runs the onboarding pages. Each page pairs a resource image and a JSON preset, which are
 * rendered live in an OpenGL preview, with a title and body text. onCreateView binds the views,
 * builds the page list, wires the Next button and compare toggle through ButtonClickListener and
 * shows page 0. showPage loads a page's text, title position, image and preset, and applyPreset
 * pushes a preset into the renderer and asks for one redraw. After the last page, showPage
 * replaces this fragment with LibraryFragment.
 */
package com.renlavex.divetru.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import bindings.IntroBinding;
import callbacks.PresetCallback;
import com.google.gson.Gson;
import com.renlavex.divetru.MainActivity;
import com.renlavex.divetru.logic.Preset;
import com.renlavex.divetru.renderer.EditRenderer;
import com.renlavex.divetru.renderer.EditSurfaceView;
import com.renlavex.divetru.renderer.WhiteBalanceMath;
import loader.Analytics;
import app.media.pipeline.PromoPreferences;
import app.media.pipeline.TaggedHolder;
import app.startup.Preconditions;

import java.util.LinkedList;
import java.util.Locale;

public class IntroFragment extends androidx.fragment.app.Fragment {
    public EditRenderer renderer;
    public EditSurfaceView glView;
    /**
     * The preset on screen. The object is final and changed in place: showPage clears it, and the
     * compare toggle either fills it from originalPreset or clears it.
     */
    public final Preset currentPreset;
    /**
     * The current page's parsed preset. It is never rendered directly; it is only copied into
     * currentPreset.
     */
    public final Preset originalPreset;
    /**
     * True means the next compare click will show the edited look. It starts true so the first
     * click on a page shows the edit.
     */
    public boolean isComparing;
    public final LinkedList<IntroPage> introPages;
    public TaggedHolder presetLoader;
    public PromoPreferences settings;
    /**
     * Index into introPages of the page on screen. ButtonClickListener advances it.
     */
    public int pageIndex;
    public IntroBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View view = inflater.inflate(2131427382, null, false);
        ConstraintLayout layout = (ConstraintLayout) view;
        // id follows each lookup, so that if one fails the exception below names the first view
        // that is missing.
        int id = 2131230907;
        ToggleButton compareButton = (ToggleButton) views.ViewBindings.findChildViewById(view, 2131230907);
        if(compareButton != null) {
            id = 2131231001;
            TextView bodyText = (TextView) views.ViewBindings.findChildViewById(view, 2131231001);
            if(bodyText != null) {
                id = 2131231146;
                Button nextButton = (Button) views.ViewBindings.findChildViewById(view, 2131231146);
                if(nextButton != null) {
                    id = 2131231344;
                    FrameLayout previewContainer = (FrameLayout) views.ViewBindings.findChildViewById(view, 2131231344);
                    if(previewContainer != null) {
                        id = 2131231370;
                        TextView titleText = (TextView) views.ViewBindings.findChildViewById(view, 2131231370);
                        if (titleText != null) {
                            binding = new IntroBinding(layout, compareButton, bodyText, nextButton,
                                    previewContainer, titleText);

                            presetLoader = new TaggedHolder();
                            presetLoader.initFilters(inflater.getContext());

                            Preconditions.applyWindowInsets(requireActivity(), binding.root, true);

                            introPages.add(new IntroPage(
                                    2131165480, 2131755045,
                                    2131755071, 2131755134,
                                    Color.parseColor("#ffffff"),
                                    Color.parseColor("#ffffff"),
                                    100, 72
                            ));
                            introPages.add(new IntroPage(
                                    2131165464, 2131755296,
                                    2131755105, 2131755106,
                                    Color.parseColor("#ffffff"),
                                    Color.parseColor("#ffffff"),
                                    0, 100
                            ));

                            binding.nextButton.setOnClickListener(new ButtonClickListener(0, this));
                            binding.compareToggle.setVisibility(View.INVISIBLE);
                            binding.compareToggle.setOnClickListener(new ButtonClickListener(1, this));

                            // settings has to be read before showPage(0), which records analytics
                            // with it.
                            settings = ((MainActivity) requireActivity()).settings;

                            glView = new EditSurfaceView(getContext());
                            renderer = new EditRenderer();
                            renderer.fillMode = true;
                            binding.previewContainer.addView(glView);

                            // showPage clears currentPreset, so the applyPreset below draws page 0
                            // with no edits. The page preset appears only after Next or the toggle
                            // is pressed.
                            showPage(0);
                            glView.setRenderer(renderer);
                            // In this mode frames are drawn only when requestRender is called,
                            // which applyPreset does as its last step.
                            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                            applyPreset(currentPreset);

                            return binding.root;
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null. id then holds the ID of that missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public IntroFragment() {
        currentPreset = new Preset();
        isComparing = true;
        introPages = new LinkedList<>();
        pageIndex = 0;
        originalPreset = new Preset();
    }

    public final void showPage(int index) {
        // An index equal to or past the page count ends the intro. It records "done_intro", swaps
        // LibraryFragment into the container and leaves the current page untouched.
        if(index >= introPages.size()) {
            Analytics.recordFirstUse(settings, "done_intro");
            androidx.fragment.app.FragmentManager fragmentManager = getParentFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(2131230978, new LibraryFragment());
            transaction.commit();
            return;
        }
        // The event name carries the index: the second page logs "showed_intro1".
        Analytics.recordFirstUse(settings, "showed_intro" + index);
        IntroPage page = introPages.get(index);
        // Clearing here makes each new page start unedited. ButtonClickListener resets the compare
        // state separately.
        currentPreset.clear();
        binding.titleText.setTextColor(page.titleColor);
        binding.titleText.setText(page.titleRes);
        binding.bodyText.setTextColor(page.bodyColor);
        binding.bodyText.setText(page.bodyRes);
        ConstraintLayout.LayoutParams constraints = (ConstraintLayout.LayoutParams) binding.titleText.getLayoutParams();
        // The bias is stored as a percentage, so a value of 72 becomes 0.72f.
        constraints.horizontalBias = (float) page.horizontalBiasPercent / 100.0f;
        constraints.verticalBias = (float) page.verticalBiasPercent / 100.0f;
        binding.titleText.setLayoutParams(constraints);

        // The preset resource is a JSON string parsed with Gson. The final originalPreset object
        // is updated through replaceWith rather than reassigned, so other holders of it see the
        // new values.
        Preset p = new Gson().fromJson(getResources().getString(page.presetRes), Preset.class);
        originalPreset.replaceWith(p);

        Bitmap image = BitmapFactory.decodeResource(getResources(), page.imageRes);
        renderer.loadImage(image, 0);
    }

    public final void applyPreset(Preset p) {
        WhiteBalanceMath.applyPreset(renderer, p);

        // The preset passed in is modified: its watermark is set to -1 before rendering.
        p.setWatermark(-1);

        presetLoader.applyPreset(renderer, p, new PresetCallback(1));
        renderer.setHeals(p.getHealArray(), null);

        // Mirroring follows the bidirectional class of the first character of the default locale's
        // display name. A Hebrew or Arabic name gives right-to-left, and the preview is mirrored.
        byte directionality = Character.getDirectionality(
                Locale.getDefault().getDisplayName().charAt(0));
        renderer.mirrored = directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;

        // Needed because the view draws only when it is marked dirty.
        glView.requestRender();
    }
}
