package callbacks;

import com.renlavex.divetru.fragment.StateCheck;

/**
 * A licence state that does not change, for previews that are not the user's own edits (intro
 * pages, pitch cards, stock exports). Kind 1 counts as licensed: pro filters render and the
 * watermark is drawn only where the preset places one.
 */
public final class PresetCallback implements StateCheck {
    public final int kind;

    public PresetCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean isBusy() {
        return kind == 1;
    }

    public boolean isLimited() {
        return kind == 1;
    }
}
