package com.renlavex.divetru.fragment;

/**
 * The type codes have a gap: CUSTOM is 10. getType returns that code, not the ordinal.
 */
public enum SliderGroupAdapter$ItemType {
    BUTTON(0),
    SLIDER_GROUP(1),
    CUSTOM(10);
    
    private final int type;

    private SliderGroupAdapter$ItemType(int type) {
        this.type = type;
    }

    public static int toViewType(SliderGroupAdapter$ItemType itemType) {
        return itemType.type;
    }
}
