package com.dallatra.photopencilsketchfree;

/**
 * String resource ids, not the text itself; resolve them with getString or pass them to APIs that
 * take a resource id. The numbers are generated at build time and can change between builds, so
 * persist the text or the name, never the id. Fields are not final, so they cannot be switch
 * labels, and reassigning one changes what every later reader resolves. Each right-hand side must
 * name an existing string resource or the build fails; renaming a field leaves the resource name
 * unchanged. Declaration order carries no meaning.
 */
public abstract class StringIds {
    /**
     * Field names match resource names exactly, including case, as in this entry, Download_already
     * and ButtonStyle.
     */
    public static int A11Y_DESC_RATIO_16_9 = R.string.A11Y_DESC_RATIO_16_9;
    public static int caption_font_style = R.string.caption_font_style;
    public static int eraser_effect = R.string.eraser_effect;
    public static int caption_size = R.string.caption_size;
    public static int eraser_out = R.string.eraser_out;
    public static int caption_spaceing = R.string.caption_spaceing;
    public static int help_apply_handwriting = R.string.help_apply_handwriting;
    public static int caption_text_about = R.string.caption_text_about;
    public static int help_brush_opacity = R.string.help_brush_opacity;
    public static int caption_text_about_say_thanks = R.string.caption_text_about_say_thanks;
    public static int help_select_image_from_gallery = R.string.help_select_image_from_gallery;
    public static int caption_text_about_view = R.string.caption_text_about_view;
    public static int help_select_your_pencil_color = R.string.help_select_your_pencil_color;
    public static int caption_text_about_visit_website = R.string.caption_text_about_visit_website;
    public static int help_select_your_text_color = R.string.help_select_your_text_color;
    public static int caption_text_editor_text_color = R.string.caption_text_editor_text_color;
    public static int help_share_image = R.string.help_share_image;
    public static int caption_text_editor_text_style = R.string.caption_text_editor_text_style;
    public static int more = R.string.more;
    public static int caption_transparency = R.string.caption_transparency;
    public static int pencil_color = R.string.pencil_color;
    public static int caption_vgap = R.string.caption_vgap;
    public static int pencil_level = R.string.pencil_level;
    public static int connection = R.string.connection;
    public static int pencil_size = R.string.pencil_size;
    public static int contrast = R.string.contrast;
    public static int photoCredits = R.string.photoCredits;
    public static int cpation_text_editor_label_btn = R.string.cpation_text_editor_label_btn;
    public static int pick_images = R.string.pick_images;
    public static int cpation_text_editor_text = R.string.cpation_text_editor_text;
    public static int pick_one_photo_from_camera = R.string.pick_one_photo_from_camera;
    public static int created = R.string.created;
    public static int pick_one_photo_from_gallery = R.string.pick_one_photo_from_gallery;
    public static int credits_sticker = R.string.credits_sticker;
    public static int pick_one_photo_from_library = R.string.pick_one_photo_from_library;
    public static int daily_limit = R.string.daily_limit;
    public static int pro_sample_sticker = R.string.pro_sample_sticker;
    public static int do_you_want_tauch_to_beauty = R.string.do_you_want_tauch_to_beauty;
    public static int sample_categorie_sticker = R.string.sample_categorie_sticker;
    public static int do_you_want_upload = R.string.do_you_want_upload;
    public static int sample_effect_tiltshift = R.string.sample_effect_tiltshift;
    public static int Download_already = R.string.Download_already;
    public static int sample_filter_effect = R.string.sample_filter_effect;
    public static int effect_load_error = R.string.effect_load_error;
    public static int sample_more_effects = R.string.sample_more_effects;
    public static int error_on_facebook_lib = R.string.error_on_facebook_lib;
    public static int tap_for_add_your_signature = R.string.tap_for_add_your_signature;
    public static int error_on_facebook_share = R.string.error_on_facebook_share;
    public static int title_pro_save_filter = R.string.title_pro_save_filter;
    public static int error_on_scan = R.string.error_on_scan;
    public static int title_pro_save_sticker = R.string.title_pro_save_sticker;
    public static int erray_out = R.string.erray_out;
    public static int title_pro_save_tattoo = R.string.title_pro_save_tattoo;
    public static int a11y_auto_full_screen_crop = R.string.a11y_auto_full_screen_crop;
    public static int title_pro_save_text = R.string.title_pro_save_text;
    public static int A11Y_DESC_RATIO_1_1 = R.string.A11Y_DESC_RATIO_1_1;
    public static int fixed_ratio_options = R.string.fixed_ratio_options;
    public static int tool_double_tilt = R.string.tool_double_tilt;
    public static int A11Y_DESC_RATIO_4_3 = R.string.A11Y_DESC_RATIO_4_3;
    public static int hd_copy_generated = R.string.hd_copy_generated;
    public static int touch_to_capture = R.string.touch_to_capture;
    public static int A11Y_DESC_RATIO_3_4 = R.string.A11Y_DESC_RATIO_3_4;
    public static int hd_copy_tap_info = R.string.hd_copy_tap_info;
    public static int tsdownload_canceled = R.string.tsdownload_canceled;
    public static int ad = R.string.ad;
    public static int health_title = R.string.health_title;
    public static int txt_edit = R.string.txt_edit;
    public static int add = R.string.add;
    public static int health_tip1 = R.string.health_tip1;
    public static int add_image = R.string.add_image;
    public static int health_tip2 = R.string.health_tip2;
    public static int ai_hd_too_girle = R.string.ai_hd_too_girle;
    public static int health_tip3 = R.string.health_tip3;
    public static int ai_pencil_too_boy = R.string.ai_pencil_too_boy;
    public static int health_tip4 = R.string.health_tip4;
    public static int apply = R.string.apply;
    public static int help_add_caption = R.string.help_add_caption;
    public static int auto_edit = R.string.auto_edit;
    public static int help_add_logo = R.string.help_add_logo;
    public static int auto_filter = R.string.auto_filter;
    public static int help_add_more_effects = R.string.help_add_more_effects;
    public static int auto_filter_add_filter_count = R.string.auto_filter_add_filter_count;
    public static int help_apply_filter = R.string.help_apply_filter;
    public static int auto_filter_free_limit = R.string.auto_filter_free_limit;
    public static int help_apply_filter_common_of_partial = R.string.help_apply_filter_common_of_partial;
    public static int auto_filter_help = R.string.auto_filter_help;
    public static int help_apply_filter_full_image = R.string.help_apply_filter_full_image;
    public static int auto_filter_no_more_filters = R.string.auto_filter_no_more_filters;
    public static int help_apply_filter_on_both = R.string.help_apply_filter_on_both;
    public static int auto_filter_out = R.string.auto_filter_out;
    public static int help_apply_filter_on_full_image = R.string.help_apply_filter_on_full_image;
    public static int auto_filter_out_lastest = R.string.auto_filter_out_lastest;
    public static int help_apply_grunge_effect = R.string.help_apply_grunge_effect;
    public static int auto_filter_removed = R.string.auto_filter_removed;
    public static int help_apply_photo_up_down = R.string.help_apply_photo_up_down;
    public static int auto_tile_shift_help = R.string.auto_tile_shift_help;
    public static int help_apply_sketch_effect = R.string.help_apply_sketch_effect;
    public static int auto_tile_shift_help_1 = R.string.auto_tile_shift_help_1;
    public static int help_apply_sticker_effect = R.string.help_apply_sticker_effect;
    public static int beautify = R.string.beautify;
    public static int help_apply_tilt_shift_partial = R.string.help_apply_tilt_shift_partial;
    public static int ButtonStyle = R.string.ButtonStyle;
    public static int help_apply_tilt_shift_up_down = R.string.help_apply_tilt_shift_up_down;
    public static int cancel = R.string.cancel;
    public static int help_applyfilter_both_view = R.string.help_applyfilter_both_view;
    public static int canceled = R.string.canceled;
    public static int help_text_edit = R.string.help_text_edit;
    public static int caption_font = R.string.caption_font;
    public static int help_touch_to_brighten = R.string.help_touch_to_brighten;
    public static int savingMessage = R.string.savingMessage;
    public static int selectAllImages = R.string.selectAllImages;
    public static int appOpenAdUnitId = R.string.appOpenAdUnitId;
    public static int bannerAdUnitId = R.string.bannerAdUnitId;
    public static int interstitialAdUnitId = R.string.interstitialAdUnitId;
    public static int shareChooserTitle = R.string.shareChooserTitle;
}
