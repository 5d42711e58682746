// Stand-in for a Material TextInputLayout end icon delegate (merged name), used only by the merged
// click handler in ui/ActionClickHandler.
package textfield;

public class EndIconHandler {
    public void handleClick() {
    }
}
