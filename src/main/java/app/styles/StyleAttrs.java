package app.styles;

/** Attributes for styling. */
public abstract class StyleAttrs {
    /**
     * androidx.core's styleables, named as there. Every array is kept in ascending id order. A
     * position in an array is the index of that attribute in a TypedArray obtained with it.
     */
    public static final int[] colorStateListItem = {16843173, 16843551, 16844359, 2130903086, 2130903657};
    public static final int[] fontFamily = {2130903552, 2130903553, 2130903554, 2130903555, 2130903556,
            2130903557, 2130903558};
    public static final int[] fontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903550,
            2130903559, 2130903560, 2130903561, 2130904261};
    public static final int[] gradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] gradientColorItem = {16843173, 16844052};
}
