/*
 * Fixed PromoItem that is always available, labelled "Test", and returns constant resource ids for
 * its title and icon.
 */
package ui;

public final class TestPromoItem implements PromoItem {
    @Override
    public int getTitleRes() {
        return 2131755270;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getLabel() {
        return "Test";
    }

    @Override
    public int getIcon() {
        return 2131165461;
    }
}
