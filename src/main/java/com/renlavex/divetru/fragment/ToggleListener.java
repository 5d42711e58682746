/*
 * Reacts to the heal panel's two-way toggle. Choosing an option sets the TouchController's
 * healSoftEdge flag and, if a heal is selected, that heal's delete flag, then re-renders.
 */
package com.renlavex.divetru.fragment;

import com.renlavex.divetru.R;
import com.renlavex.divetru.logic.Heal;

import toggles.CheckedListener;

public final class ToggleListener implements CheckedListener {

    public final EditFragment fragment;

    public ToggleListener(EditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChecked(int id, boolean checked) {
        Heal activeHeal;
        TouchController touchController;
        // Only the newly checked button acts; unchecked events and other ids change nothing.
        if (checked && id == R.id.edit_toggle_heal_softedge) {
            // The soft-edge toggle clears healSoftEdge and the unsharp toggle sets it; the
            // selected heal's delete flag follows the same value.
            this.fragment.touchController.healSoftEdge = false;
            if ((activeHeal=(touchController=this.fragment.touchController).healDrag.selected) != null) {
                activeHeal.setDelete(false);
                // Calls refreshRender and then requestRender, the same pair the heal strength
                // slider uses.
                touchController.host.refreshRender();
                touchController.host.requestRender();
            }
        } else if (checked && id == R.id.edit_toggle_heal_unsharp) {
            this.fragment.touchController.healSoftEdge = true;
            if ((activeHeal=(touchController=this.fragment.touchController).healDrag.selected) != null) {
                activeHeal.setDelete(true);
                touchController.host.refreshRender();
                touchController.host.requestRender();
            }
        }
    }

}
