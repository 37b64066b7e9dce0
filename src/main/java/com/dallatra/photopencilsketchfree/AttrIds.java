package com.dallatra.photopencilsketchfree;

public abstract class AttrIds {
    // Index of setLightTheme within optionsLayoutAttrs
    public static int setLightThemeIndex = 1;
    // Index of ucrop_ratio_fixed within ratioFixedAttrs
    public static int ratioFixedIndex = 0;
    /**
     * Keep this order in step with setLightThemeIndex and ratioFixedIndex, which index these
     * arrays.
     */
    public static int[] optionsLayoutAttrs = {R.attr.optionsLayout, R.attr.setLightTheme};
    public static int[] ratioFixedAttrs = {R.attr.ucrop_ratio_fixed};
    // Index of colorValue within colorViewAttrs
    public static int colorAttr = 0;
    public static int[] colorViewAttrs = {R.attr.colorValue};
    // Index of fontPath within fontViewAttrs
    public static int fontAttr = 0;
    public static int[] fontViewAttrs = {R.attr.fontPath};
}
