/*
 * Maps each layout resource the app inflates to a public static int, so screens refer to layouts
 * through this class instead of through R directly. Each field is a plain copy of an R.layout
 * value set when the class loads. The fields are not final, so they are not compile-time constants
 * and cannot serve as switch case labels.
 */
package com.dallatra.photopencilsketchfree;

public abstract class LayoutIds {
    public static int activity_crop = R.layout.activity_crop;
    public static int activity_editor = R.layout.activity_editor;
    public static int activity_sketch = R.layout.activity_sketch;
    public static int ad_banner_layout = R.layout.ad_banner_layout;
    public static int brightness_layout = R.layout.brightness_layout;
    public static int brush_editor = R.layout.brush_editor;
    public static int caption_editor_layout = R.layout.caption_editor_layout;
    public static int editor_brightness_layout = R.layout.editor_brightness_layout;
    /**
     * CropActivity inflates this layout in onCreate, so it must declare the views CropActivity
     * then looks up: sketchGrid as the cropping view, and sketchBottomStartImage and
     * sketchStyleScroll as horizontal scroll rows.
     */
    public static int editor_crop_layout = R.layout.editor_crop_layout;
    public static int effect_editor_layout = R.layout.effect_editor_layout;
    public static int effect_layout = R.layout.effect_layout;
    public static int editor_manual_tiltshift_layout = R.layout.editor_manual_tiltshift_layout;
    public static int editor_tattoo_layout = R.layout.editor_tattoo_layout;
    public static int editor_text_layout1 = R.layout.editor_text_layout1;
    public static int manual_tiltshift_layout = R.layout.manual_tiltshift_layout;
    public static int sticker_editor_layout = R.layout.sticker_editor_layout;
    public static int upload_file = R.layout.upload_file;
    public static int pocr_out_text = R.layout.pocr_out_text;
    public static int activityEditCollage = R.layout.activity_edit_collage;
    public static int exitDialog = R.layout.exit_dialog;
    public static int helpActivity = R.layout.help_activity;
    public static int pickPopup = R.layout.pick_popup;
    public static int savedDialog = R.layout.saved_dialog;
    public static int selectCollageActivity = R.layout.select_collage_activity;
    public static int showFullViewActivity = R.layout.show_full_view_activity;
    public static int textDialog = R.layout.text_dialog;
    public static int splash = R.layout.splash;
    public static int activity_main = R.layout.activity_main;
    public static int myCollection = R.layout.my_collection;
    public static int collectionItem = R.layout.collection_item;
    public static int previewDialog = R.layout.preview_dialog;
    /**
     * The field name records the role this layout plays, because the resource name alone does not;
     * refer to the layout through this field so a rename stays in one place.
     */
    public static int effectThumbnail = R.layout.m;
}
