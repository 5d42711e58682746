/*
 * Runs the edit screen's toolbar actions, chosen by mode: undo, running a task with the current
 * preset, queuing automatic colour correction, reset, and redo. Undo and redo share one model: the
 * top of redoStack is the preset on screen, the entries below it can be redone, and undoStack
 * holds earlier states. Each action changes the fragment's preset in place and then calls the
 * fragment's update methods so sliders, heal controls, history and preview follow it.
 */
package com.renlavex.divetru.fragment;

import android.view.View;

import app.jobs.AutoColorJob;
import com.renlavex.divetru.filters.Filters;
import com.renlavex.divetru.logic.Heal;
import com.renlavex.divetru.logic.Preset;

public final class EditActionListener implements View.OnClickListener {
    public final EditFragment fragment;

    public EditActionListener(EditFragment editFragment, int mode) {
        this.mode = mode;
        this.fragment = editFragment;
    }

    /**
     * Moves the newest undo entry onto the redo stack, where it becomes the shown state, and
     * copies it into the live preset.
     */
    private void undo(View view) {
        EditFragment editFragment = this.fragment;
        // Both stacks are changed under the redo stack's monitor, which is the same lock redo
        // takes.
        synchronized (editFragment.redoStack) {
            // The undo stack must not be empty here, since remove(size() - 1) on an empty list
            // throws.
            editFragment.redoStack.add(editFragment.undoStack.remove(editFragment.undoStack.size() - 1));
            Preset preset = editFragment.redoStack.get(editFragment.redoStack.size() - 1);
            // Heals are compared before replaceWith because afterwards the live preset equals the
            // snapshot. The renderer gets new heals only if they differed.
            boolean healsChanged = !preset.getHeals().equals(editFragment.preset.getHeals());
            editFragment.preset.replaceWith(preset);
            TouchController touchController = editFragment.touchController;
            Heal selectedHeal = editFragment.preset.getSelectedHeal();
            // The drag controller's selection and the heal delete button follow the selection
            // restored with the preset.
            touchController.healDrag.selected = selectedHeal;
            EditFragment hostFragment = touchController.host.fragment;
            hostFragment.binding.healBar.deleteButton.setEnabled(hostFragment.preset.getSelectedHeal() != null);
            editFragment.updateUndoButtons();
            editFragment.updateSliders();
            if (healsChanged) {
                editFragment.renderer.setHeals(editFragment.preset.getHealArray(), editFragment.preset.getSelectedHeal());
            }
            editFragment.updateHealControls();
            editFragment.refreshControls();
            editFragment.updateHistory();
        }
        this.fragment.refreshPreview();
        this.fragment.updateUndoButtons();
    }

    /**
     * Picks the onClick action: 0 undo, 1 run with preset, 2 auto colour, 3 reset, and anything
     * else redo.
     */
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                undo(view);
                return;
            case 1:
                {
                    EditFragment editFragment = this.fragment;
                    EditFragment.runWithPreset(editFragment, editFragment.preset, new RunnableTask(0, this));
                    return;
                }
            case 2:
                {
                    EditFragment editFragment = this.fragment;
                    // The auto colour job goes on the POST_STRETCH queue, and the preset is not
                    // touched here.
                    editFragment.addRenderJob(new AutoColorJob(), Filters.RenderJobQueue.POST_STRETCH);
                    return;
                }
            case 3:
                {
                    EditFragment editFragment = this.fragment;
                    // The live preset is cleared and re-applied as it is. Heals are sent with a
                    // null selection, and refreshTask runs synchronously before the sliders
                    // update.
                    editFragment.preset.clear();
                    Preset preset = editFragment.preset;
                    editFragment.applyPreset(preset);
                    editFragment.updateUndoButtons();
                    editFragment.renderer.setHeals(preset.getHealArray(), null);
                    editFragment.refreshTask.run();
                    editFragment.updateSliders();
                    editFragment.refreshControls();
                    editFragment.updateHistory();
                    editFragment.refreshPreview();
                    return;
                }
            default:
                {
                    EditFragment editFragment = this.fragment;
                    synchronized (editFragment.redoStack) {
                        // Redo needs at least two entries on the redo stack: its top moves to the
                        // undo stack and the new top becomes the shown state.
                        editFragment.undoStack.add(editFragment.redoStack.remove(editFragment.redoStack.size() - 1));
                        Preset preset = editFragment.redoStack.get(editFragment.redoStack.size() - 1);
                        preset.getChangedSliders(editFragment.preset);
                        boolean healsChanged = !preset.getHeals().equals(editFragment.preset.getHeals());
                        editFragment.preset.replaceWith(preset);
                        TouchController touchController = editFragment.touchController;
                        Heal selectedHeal = editFragment.preset.getSelectedHeal();
                        touchController.healDrag.selected = selectedHeal;
                        EditFragment hostFragment = touchController.host.fragment;
                        hostFragment.binding.healBar.deleteButton.setEnabled(hostFragment.preset.getSelectedHeal() != null);
                        editFragment.updateUndoButtons();
                        editFragment.updateSliders();
                        if (healsChanged) {
                            editFragment.renderer.setHeals(editFragment.preset.getHealArray(), editFragment.preset.getSelectedHeal());
                        }
                        editFragment.updateHealControls();
                        editFragment.updateHealSelection();
                        editFragment.refreshControls();
                        editFragment.updateHistory();
                    }
                    this.fragment.refreshPreview();
                    this.fragment.updateUndoButtons();
                    return;
                }
        }
    }
}
