package ui;

/**
 * Listener of the bottom menu: told which item was tapped. Returning true selects the item in the
 * menu; false leaves the selection as it was (for example when the pitch opens instead).
 */
public interface ItemClickListener {
    boolean onButtonClick(PromoItem item);
}
