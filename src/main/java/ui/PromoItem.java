/*
 * Describes a selectable item by its title resource, availability, label and icon resource.
 */
package ui;

public interface PromoItem {
    int getTitleRes();

    boolean isAvailable();

    String getLabel();

    int getIcon();
}
