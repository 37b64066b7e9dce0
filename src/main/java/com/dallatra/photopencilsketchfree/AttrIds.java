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
}
