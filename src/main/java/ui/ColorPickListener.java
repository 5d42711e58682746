package ui;

/**
 * Owner of a ColorWheel. ColorWheel redraws the owner's preview after a colour is picked, so the
 * owner is the edit fragment.
 */
public interface ColorPickListener {
}
