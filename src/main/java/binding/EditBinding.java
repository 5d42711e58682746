/*
 * Looks up the editor screen's views once and keeps them in final fields, so callers reach each
 * widget without searching again. inflate builds the layout and hands its root to the private
 * constructor, which resolves every id against that root. The nested classes do the same against a
 * smaller view they are given: the heal row and heal panel are each found by id first, and the
 * rotation and ratio bindings both search inside the crop panel. findViewById returns null for an
 * id that is not under the searched root, and nothing here checks for that, so such a field simply
 * holds null.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.renlavex.divetru.R;
import com.renlavex.divetru.view.BottomMenu;
import com.renlavex.divetru.view.CropOverlayView;
import com.renlavex.divetru.view.ProEffectsView;
import com.renlavex.divetru.view.RangeSliderView;
import com.renlavex.divetru.view.RatioListView;

/**
 * View binding of the editor layout (fragment_edit). The panels of one tool are grouped in the
 * nested bindings.
 */
public final class EditBinding {

    /** The heal tool's row above the bottom menu. */
    public static final class HealBar {
        public final View root;
        public final Button deleteButton;

        /**
         * Only the delete button is searched for, and only beneath this row. The row itself is
         * kept as well, so the whole bar is reachable as a single view.
         */
        HealBar(View root) {
            this.root = root;
            this.deleteButton = root.findViewById(R.id.edit_heal_delete);
        }
    }

    /** The heal tool's settings: brush size and the soft edge / unsharp toggles. */
    public static final class HealPanel {
        public final View root;
        public final TextView strengthLabel;
        public final Slider strengthSlider;
        public final ToggleButton softEdgeToggle;
        public final ToggleButton unsharpToggle;

        /**
         * All four controls are looked up under the view that the outer constructor found as
         * edit_heal_panel, not in the whole editor layout.
         */
        HealPanel(View root) {
            this.root = root;
            this.strengthLabel = root.findViewById(R.id.edit_heal_strength_label);
            this.strengthSlider = root.findViewById(R.id.edit_heal_strength);
            this.softEdgeToggle = root.findViewById(R.id.edit_toggle_heal_softedge);
            this.unsharpToggle = root.findViewById(R.id.edit_toggle_heal_unsharp);
        }
    }

    /** Rotate 90, mirror and fine rotation of the crop tool. */
    public static final class RotationPanel {
        public final TextView rotationLabel;
        public final Slider fineRotation;
        public final Button rotateButton;
        public final CheckBox mirrorToggle;
        public final Button fillButton;

        /**
         * Keeps no root of its own. It is handed the crop panel, so a rotation id placed outside
         * that panel would leave its field null.
         */
        RotationPanel(View root) {
            this.rotationLabel = root.findViewById(R.id.edit_rotation_label);
            this.fineRotation = root.findViewById(R.id.edit_fine_rotation);
            this.rotateButton = root.findViewById(R.id.edit_rotate);
            this.mirrorToggle = root.findViewById(R.id.edit_mirror);
            this.fillButton = root.findViewById(R.id.edit_fill);
        }
    }

    /** The crop tool's aspect ratio bar. */
    public static final class RatioBar {
        public final RatioListView ratioList;
        public final Button flipButton;
        public final Button resetButton;

        /**
         * Also receives the crop panel. resetButton here is edit_crop_reset, a different control
         * from the editor's top-level resetButton (edit_reset).
         */
        RatioBar(View root) {
            this.ratioList = root.findViewById(R.id.edit_ratio_list);
            this.flipButton = root.findViewById(R.id.edit_ratio_flip);
            this.resetButton = root.findViewById(R.id.edit_crop_reset);
        }
    }

    /**
     * The inflated layout's top view, as cast by inflate. Every other field in this class, nested
     * ones included, lies somewhere beneath it.
     */
    public final ConstraintLayout root;
    public final FrameLayout previewFrame;
    public final View imageArea;
    public final View overlayArea;
    public final CropOverlayView cropOverlay;
    /**
     * Besides being a view of its own, this is the search root for rotationPanel and ratioBar.
     */
    public final View cropPanel;
    public final View histogram;
    public final CheckBox histogramToggle;
    public final CheckBox histogramLogToggle;
    public final CheckBox curveToggle;
    public final CheckBox overlayToggle;
    public final View hintLayout;
    public final TextView hintText;
    public final TextView hintTextSecondary;
    public final TextView infoText;
    public final Button backButton;
    public final Button exportButton;
    public final ImageButton undoButton;
    public final ImageButton redoButton;
    /**
     * Resets the whole edit. The crop tool's own reset is ratioBar.resetButton.
     */
    public final Button resetButton;
    public final ToggleButton splitToggle;
    public final BottomMenu sectionBar;
    public final RecyclerView adjustList;
    public final RecyclerView filterList;
    public final View watermarkPanel;
    public final EditText watermarkText;
    public final Button watermarkMove;
    public final Button watermarkRemove;
    public final Button colorSampleButton;
    public final ProEffectsView proEffects;
    public final View videoPanel;
    public final ImageButton playButton;
    public final SeekBar seekBar;
    public final RangeSliderView cutRange;
    public final CheckBox muteToggle;
    public final CheckBox slowToggle;
    public final Button grabButton;
    public final View seekInfo;
    public final TextView cutPositionText;
    public final TextView cutDurationText;
    /**
     * The nested bindings are built last in the constructor, from sub-views that are looked up or
     * already stored.
     */
    public final HealBar healBar;
    public final HealPanel healPanel;
    public final RotationPanel rotationPanel;
    public final RatioBar ratioBar;

    /**
     * Assignment order matters only at the end: cropPanel must already be set when rotationPanel
     * and ratioBar are built from it. Reading the field earlier would pass null, and the nested
     * constructors would then fail on their first lookup.
     */
    private EditBinding(ConstraintLayout root) {
        this.root = root;
        this.previewFrame = root.findViewById(R.id.edit_preview_frame);
        this.imageArea = root.findViewById(R.id.edit_image_area);
        this.overlayArea = root.findViewById(R.id.edit_overlay_area);
        this.cropOverlay = root.findViewById(R.id.edit_crop_overlay);
        this.cropPanel = root.findViewById(R.id.edit_crop_panel);
        this.histogram = root.findViewById(R.id.edit_histogram);
        this.histogramToggle = root.findViewById(R.id.edit_histogram_toggle);
        this.histogramLogToggle = root.findViewById(R.id.edit_histogram_log);
        this.curveToggle = root.findViewById(R.id.edit_curve_toggle);
        this.overlayToggle = root.findViewById(R.id.edit_overlay_toggle);
        this.hintLayout = root.findViewById(R.id.edit_hint_layout);
        this.hintText = root.findViewById(R.id.edit_hint_text);
        this.hintTextSecondary = root.findViewById(R.id.edit_hint_text_secondary);
        this.infoText = root.findViewById(R.id.edit_info_text);
        this.backButton = root.findViewById(R.id.edit_back);
        this.exportButton = root.findViewById(R.id.edit_export);
        this.undoButton = root.findViewById(R.id.edit_undo);
        this.redoButton = root.findViewById(R.id.edit_redo);
        this.resetButton = root.findViewById(R.id.edit_reset);
        this.splitToggle = root.findViewById(R.id.edit_split);
        this.sectionBar = root.findViewById(R.id.edit_section_bar);
        this.adjustList = root.findViewById(R.id.edit_adjust_list);
        this.filterList = root.findViewById(R.id.edit_filter_list);
        this.watermarkPanel = root.findViewById(R.id.edit_wm_panel);
        this.watermarkText = root.findViewById(R.id.edit_wm_text);
        this.watermarkMove = root.findViewById(R.id.edit_wm_move);
        this.watermarkRemove = root.findViewById(R.id.edit_wm_remove);
        this.colorSampleButton = root.findViewById(R.id.edit_color_sample);
        this.proEffects = root.findViewById(R.id.edit_pro_effects);
        this.videoPanel = root.findViewById(R.id.edit_video_panel);
        this.playButton = root.findViewById(R.id.edit_play);
        this.seekBar = root.findViewById(R.id.edit_seek);
        this.cutRange = root.findViewById(R.id.edit_cut_range);
        this.muteToggle = root.findViewById(R.id.edit_mute);
        this.slowToggle = root.findViewById(R.id.edit_slow);
        this.grabButton = root.findViewById(R.id.edit_grab);
        this.seekInfo = root.findViewById(R.id.edit_seek_info);
        this.cutPositionText = root.findViewById(R.id.edit_cut_position);
        this.cutDurationText = root.findViewById(R.id.edit_cut_duration);
        // The heal row and panel are each found by id and then wrapped. If either id is missing
        // from the layout, the nested constructor calls findViewById on null and throws
        // NullPointerException.
        this.healBar = new HealBar(root.findViewById(R.id.edit_heal_bar));
        this.healPanel = new HealPanel(root.findViewById(R.id.edit_heal_panel));
        this.rotationPanel = new RotationPanel(cropPanel);
        this.ratioBar = new RatioBar(cropPanel);
    }

    /**
     * With attachToRoot false, the new tree is not added to container; container only supplies the
     * layout parameters for the root. The cast throws ClassCastException if fragment_edit's top
     * element is not a ConstraintLayout.
     */
    public static EditBinding inflate(LayoutInflater inflater, ViewGroup container) {
        return new EditBinding((ConstraintLayout) inflater.inflate(R.layout.fragment_edit, container, false));
    }
}
