/*
 * Collects view ids from R.id as public static int fields that screens pass to findViewById and
 * compare against View.getId in click handlers. A field's name copies its XML id, so it says which
 * id it points at, not what a screen does with that view; CropActivity, for instance, finds its
 * cropping view through sketchGrid and starts a save on sharebtn. Because the fields are not final
 * they are not compile-time constants, which is why handlers such as CropActivity.btnClicked test
 * them in an if/else chain rather than a switch.
 */
package com.dallatra.photopencilsketchfree;

public abstract class ViewIds {
    public static int bannerContainer = R.id.bannerContainer;
    public static int bannerTv = R.id.bannerTv;
    public static int bottomMenuLay = R.id.bottomMenuLay;
    public static int colorFilterLay = R.id.colorFilterLay;
    public static int ok_btn = R.id.ok_btn;
    public static int adjust_btn = R.id.adjust_btn;
    public static int sliderDivideSpinner = R.id.sliderDivideSpinner;
    public static int contrastControlLay = R.id.contrastControlLay;
    public static int sliderPositionLay = R.id.sliderPositionLay;
    public static int contourFilterLay = R.id.contourFilterLay;
    public static int sketchFilterLay = R.id.sketchFilterLay;
    public static int styleFilterLay = R.id.styleFilterLay;
    public static int editor_frame = R.id.editor_frame;
    public static int sliderSeekbar = R.id.sliderSeekbar;
    /**
     * In CropActivity this button selects aspect ratio 4, while tabSketchVertical selects 5, so
     * the ratio numbers do not follow the order of these tab fields.
     */
    public static int tabContourNegative = R.id.tabContourNegative;
    /**
     * CropActivity.btnClicked calls setAspectRatio(1) for this view; there the contour and sketch
     * tab ids act as crop-ratio buttons, whatever their names say.
     */
    public static int tabContourPositive = R.id.tabContourPositive;
    /**
     * Selects crop aspect ratio 2 in CropActivity.btnClicked.
     */
    public static int tabContourVertical = R.id.tabContourVertical;
    /**
     * Selects crop aspect ratio 3 in CropActivity.btnClicked.
     */
    public static int tabSketchHorizontal = R.id.tabSketchHorizontal;
    /**
     * Selects crop aspect ratio 5 in CropActivity, one above the 4 chosen by tabContourNegative.
     */
    public static int tabSketchVertical = R.id.tabSketchVertical;
    public static int topDivide = R.id.topDivide;
    public static int topMenuLay = R.id.topMenuLay;
    /**
     * In CropActivity this ends the screen with RESULT_CANCELED, and when changeImage is false
     * nothing else is started; cancelButton further down is a separate id that this handler does
     * not check.
     */
    public static int cancel_btn = R.id.cancel_btn;
    public static int crop_btn = R.id.crop_btn;
    public static int cropView = R.id.cropView;
    /**
     * CropActivity shows the sketchBottomStartImage row and hides the sketchStyleScroll row when
     * this view is tapped; capturebtn does the reverse, so exactly one row is visible at a time.
     */
    public static int filtersTab = R.id.filtersTab;
    public static int stickerTab = R.id.stickerTab;

    /**
     * CropActivity uses this id to start CropSaveTask, which decodes the crop in the background
     * and then finishes the screen with RESULT_OK.
     */
    public static int sharebtn = R.id.sharebtn;
    public static int contourTabText = R.id.contourTabText;
    public static int tattooList = R.id.tattooList;
    public static int startView = R.id.startView;
    public static int stickerTabText = R.id.stickerTabText;
    public static int text = R.id.text;
    /**
     * CropActivity forwards this click to CroppingView.flipHorizontal.
     */
    public static int flipHorizontal = R.id.flipHorizontal;
    public static int eraserSeek = R.id.eraserSeek;
    public static int tiltShiftLinear = R.id.tiltShiftLinear;
    /**
     * CropActivity forwards this click to CroppingView.flipVertical.
     */
    public static int flipVertical = R.id.flipVertical;
    public static int textTextEditText = R.id.textTextEditText;
    public static int tiltShiftOff = R.id.tiltShiftOff;
    /**
     * Sets aspect ratio 0 in CropActivity, the same value displayBitmap applies whenever a new
     * image is shown, so loading an image replaces any ratio picked earlier.
     */
    public static int freeStyleAspect = R.id.freeStyleAspect;
    public static int toolBar1 = R.id.toolBar1;
    public static int tiltShiftRadial = R.id.tiltShiftRadial;
    public static int sketchAdjustImage = R.id.sketchAdjustImage;
    public static int stickerEffects = R.id.stickerEffects;
    public static int upDown = R.id.upDown;
    public static int sketchBlurImage = R.id.sketchBlurImage;
    public static int sketchtab = R.id.sketchtab;
    public static int upDownLeft = R.id.upDownLeft;
    public static int sketchCartoonImage = R.id.sketchCartoonImage;
    public static int iv_back = R.id.iv_back;
    public static int upDownRight = R.id.upDownRight;
    /**
     * In CropActivity this switches to the second option row, sketchStyleScroll; it does not open
     * the camera, which is started only when the "from camera" extra is set.
     */
    public static int capturebtn = R.id.capturebtn;
    public static int tosketch = R.id.tosketch;
    public static int upDownRightLeft = R.id.upDownRightLeft;
    /**
     * CropActivity rotates the crop view left for this id and right for rotateRight.
     */
    public static int rotateLeft = R.id.rotateLeft;
    public static int lv_ads = R.id.lv_ads;
    public static int text_Style = R.id.text_Style;
    /**
     * Paired with rotateLeft; CropActivity calls CroppingView.rotateRight for it.
     */
    public static int rotateRight = R.id.rotateRight;
    public static int iv_retry = R.id.iv_retry;
    public static int texture1 = R.id.texture1;
    public static int sketchTopStartImage = R.id.sketchTopStartImage;
    public static int tattooTab = R.id.tattooTab;
    public static int texture3 = R.id.texture3;
    public static int sketchTopCenterImage = R.id.sketchTopCenterImage;
    public static int effect_Filter = R.id.effect_Filter;
    public static int texture4 = R.id.texture4;
    public static int sketchTopEndImage = R.id.sketchTopEndImage;
    public static int textTextColorListView = R.id.textTextColorListView;
    public static int texture5 = R.id.texture5;
    public static int crop = R.id.crop;
    public static int text_Text_Color = R.id.text_Text_Color;
    public static int texture6 = R.id.texture6;
    public static int cropEffect = R.id.cropEffect;
    public static int colorFilter = R.id.colorFilter;
    public static int submit = R.id.submit;
    public static int editor = R.id.editor;
    public static int textTextFontListView = R.id.textTextFontListView;
    public static int editorEffected = R.id.editorEffected;
    public static int text_Text_Font = R.id.text_Text_Font;
    /**
     * CropActivity assigns the view with this id to a HorizontalScrollView field and uses it as
     * the first option row, so the layout must declare that view type under this id.
     */
    public static int sketchBottomStartImage = R.id.sketchBottomStartImage;
    public static int contrastControl = R.id.contrastControl;
    public static int sketchBottomCenterImage = R.id.sketchBottomCenterImage;
    public static int contrastCancelBtn = R.id.contrastCancelBtn;
    public static int sketchBottomEndImage = R.id.sketchBottomEndImage;
    public static int contrastOkBtn = R.id.contrastOkBtn;
    /**
     * CropActivity finds its CroppingView under this id; if the layout put another view type here,
     * the assignment in onCreate would fail with a ClassCastException.
     */
    public static int sketchGrid = R.id.sketchGrid;
    public static int contrastSeek = R.id.contrastSeek;
    public static int stickerGallery = R.id.stickerGallery;
    public static int sbmpSeekBrush = R.id.sbmpSeekBrush;
    public static int retry1 = R.id.retry1;
    public static int actionSave = R.id.actionSave;
    public static int retry2 = R.id.retry2;
    public static int enhanceBtn = R.id.enhanceBtn;
    public static int retry3 = R.id.retry3;
    public static int gallery = R.id.gallery;
    public static int cropCenterImage = R.id.cropCenterImage;
    public static int iv_gallery = R.id.iv_gallery;
    public static int cropEndImage = R.id.cropEndImage;
    public static int upDownLeftRight = R.id.upDownLeftRight;
    public static int bannerTab = R.id.bannerTab;
    public static int upDownLeftRightRight = R.id.upDownLeftRightRight;
    public static int cropGrid = R.id.cropGrid;
    public static int addCaptionButton = R.id.addCaptionButton;
    public static int stickerImage = R.id.stickerImage;
    public static int defaultFont = R.id.defaultFont;
    public static int sticker1 = R.id.sticker1;
    public static int fontTab = R.id.fontTab;
    public static int sticker2 = R.id.sticker2;
    public static int autoEdit = R.id.autoEdit;
    public static int sticker3 = R.id.sticker3;
    public static int ocr_edit = R.id.ocr_edit;
    public static int sticker4 = R.id.sticker4;
    public static int iv_collage = R.id.iv_collage;
    public static int sticker5 = R.id.sticker5;
    public static int iv_txt = R.id.iv_txt;
    public static int sticker6 = R.id.sticker6;
    public static int text2 = R.id.text2;
    public static int sticker7 = R.id.sticker7;
    public static int grunge = R.id.grunge;
    public static int sticker8 = R.id.sticker8;
    public static int iv_more = R.id.iv_more;
    public static int sticker9 = R.id.sticker9;
    public static int upLower = R.id.upLower;
    public static int edit_effect_Filter = R.id.edit_effect_Filter;
    public static int upLowerLeft = R.id.upLowerLeft;
    public static int editColorFilter = R.id.editColorFilter;
    public static int upLowerRight = R.id.upLowerRight;
    public static int fontFilter = R.id.fontFilter;
    /**
     * Second option row in CropActivity, hidden whenever the first row is shown; like the first
     * row it must be a HorizontalScrollView.
     */
    public static int sketchStyleScroll = R.id.sketchStyleScroll;
    public static int brightnessSeek = R.id.brightnessSeek;
    public static int iv_ad = R.id.iv_ad;
    public static int brushTab = R.id.brushTab;
    public static int upDownUpLeft = R.id.upDownUpLeft;
    public static int brushBoth = R.id.brushBoth;
    public static int upDownUpRight = R.id.upDownUpRight;
    public static int brushPreviewImage = R.id.brushPreviewImage;
    public static int upDownUpRightLeft = R.id.upDownUpRightLeft;
    public static int brushMasking = R.id.brushMasking;
    public static int scrollView = R.id.scrollView;
    public static int brushWorking = R.id.brushWorking;
    public static int tiltShift = R.id.tiltShift;
    public static int brushTabText = R.id.brushTabText;
    public static int tuneTab = R.id.tuneTab;
    public static int captionBottom = R.id.captionBottom;
    public static int stickerScroll = R.id.stickerScroll;
    public static int captionTop = R.id.captionTop;
    public static int sketchScroll = R.id.sketchScroll;
    public static int adContainer = R.id.adContainer;
    public static int adView = R.id.adView;
    public static int adjustPanel = R.id.adjustPanel;
    public static int adjustTab = R.id.adjustTab;
    public static int aspectButton0 = R.id.aspectButton0;
    public static int aspectButton1 = R.id.aspectButton1;
    public static int aspectButton2 = R.id.aspectButton2;
    public static int aspectButton3 = R.id.aspectButton3;
    public static int aspectButton4 = R.id.aspectButton4;
    public static int aspectButton5 = R.id.aspectButton5;
    public static int aspectLayout = R.id.aspectLayout;
    public static int backgroundTab = R.id.backgroundTab;
    public static int borderPanel = R.id.borderPanel;
    public static int borderTab = R.id.borderTab;
    public static int cancelButton = R.id.cancelButton;
    public static int categoryAll = R.id.categoryAll;
    public static int categoryFive = R.id.categoryFive;
    public static int categoryFour = R.id.categoryFour;
    public static int categoryPanel = R.id.categoryPanel;
    public static int categorySix = R.id.categorySix;
    public static int categoryThree = R.id.categoryThree;
    public static int categoryTwo = R.id.categoryTwo;
    public static int collageContainer = R.id.collageContainer;
    public static int colorBlack = R.id.colorBlack;
    public static int colorBlue = R.id.colorBlue;
    public static int colorGreen = R.id.colorGreen;
    public static int colorOrange = R.id.colorOrange;
    public static int colorPurple = R.id.colorPurple;
    public static int colorRed = R.id.colorRed;
    public static int colorTab = R.id.colorTab;
    public static int colorWhite = R.id.colorWhite;
    public static int cornersButton = R.id.cornersButton;
    public static int cropLayout = R.id.cropLayout;
    public static int exitNoButton = R.id.exitNoButton;
    public static int exitYesButton = R.id.exitYesButton;
    public static int firstPage = R.id.firstPage;
    public static int fixedRatioButton = R.id.fixedRatioButton;
    public static int fontPickPreview = R.id.fontPickPreview;
    public static int gapButton = R.id.gapButton;
    public static int layoutPanel = R.id.layoutPanel;
    public static int layoutTab = R.id.layoutTab;
    public static int mainPanel = R.id.mainPanel;
    public static int manualCameraTool = R.id.manualCameraTool;
    public static int manualGalleryTool = R.id.manualGalleryTool;
    public static int pickFromCamera = R.id.pickFromCamera;
    public static int pickFromGallery = R.id.pickFromGallery;
    public static int predefinedPanel = R.id.predefinedPanel;
    public static int robotoBold = R.id.robotoBold;
    public static int robotoFive = R.id.robotoFive;
    public static int robotoItalic = R.id.robotoItalic;
    public static int robotoJosefin = R.id.robotoJosefin;
    public static int robotoLemonadaBlack = R.id.robotoLemonadaBlack;
    public static int robotoLemonadaBold = R.id.robotoLemonadaBold;
    public static int robotoLemonadaBold2 = R.id.robotoLemonadaBold2;
    public static int robotoLemonadaBold3 = R.id.robotoLemonadaBold3;
    public static int robotoLemonadaLight = R.id.robotoLemonadaLight;
    public static int robotoLemonadaLight2 = R.id.robotoLemonadaLight2;
    public static int robotoLemonadaLight3 = R.id.robotoLemonadaLight3;
    public static int robotoLemonadaLight4 = R.id.robotoLemonadaLight4;
    public static int robotoLemonadaRegular = R.id.robotoLemonadaRegular;
    public static int robotoLemonadaRegular2 = R.id.robotoLemonadaRegular2;
    public static int robotoLemonadaRegular3 = R.id.robotoLemonadaRegular3;
    public static int robotoLight = R.id.robotoLight;
    public static int robotoLobster = R.id.robotoLobster;
    public static int robotoLora = R.id.robotoLora;
    public static int robotoMedium = R.id.robotoMedium;
    public static int robotoRegular = R.id.robotoRegular;
    public static int robotoThin = R.id.robotoThin;
    /**
     * A different id from rotateLeft; CropActivity.btnClicked compares against rotateLeft and
     * rotateRight, not against this field or rotateRightButton.
     */
    public static int rotateLeftButton = R.id.rotateLeftButton;
    public static int rotateRightButton = R.id.rotateRightButton;
    public static int savedExitButton = R.id.savedExitButton;
    public static int savedMoreButton = R.id.savedMoreButton;
    public static int savedRateButton = R.id.savedRateButton;
    public static int savedShareButton = R.id.savedShareButton;
    public static int secondPage = R.id.secondPage;
    public static int slider = R.id.slider;
    public static int sliderDoneButton = R.id.sliderDoneButton;
    public static int sliderIcon = R.id.sliderIcon;
    public static int sliderPanel = R.id.sliderPanel;
    public static int squareRatioButton = R.id.squareRatioButton;
    public static int textCancelButton = R.id.textCancelButton;
    public static int textInput = R.id.textInput;
    public static int textOkButton = R.id.textOkButton;
    public static int textTab = R.id.textTab;
    public static int toolPanel = R.id.toolPanel;
    public static int viewPager = R.id.viewPager;
    public static int splashContainer = R.id.splashContainer;
    public static int titleText = R.id.titleText;
    public static int collectionList = R.id.collectionList;
    public static int emptyLayout = R.id.emptyLayout;
    public static int dialogAdContainer = R.id.dialogAdContainer;
    public static int previewImage = R.id.previewImage;
    public static int shareButton = R.id.shareButton;
    public static int fbButton = R.id.fbButton;
    public static int twitterButton = R.id.twitterButton;
    public static int itemImage = R.id.itemImage;
    public static int itemLayout = R.id.itemLayout;
    public static int itemOverlay = R.id.itemOverlay;
    // The effects screen's ids (activity_sketch and m layouts) say nothing, so these fields name
    // the view they find instead.
    public static int effectsAdLayout = R.id.i1;
    /**
     * Nothing but this class ties each field name to its lettered id, so a changed id in the
     * layout must be changed on the matching line here; renaming a field changes no layout.
     */
    public static int effectsScroll = R.id.j0;
    public static int toolsScroll = R.id.h0;
    public static int optionsLayout = R.id.L1;
    public static int intensitySeekBar = R.id.t1;
    public static int glView = R.id.l1;
    public static int effectsStrip = R.id.i0;
    public static int thumbnailImage = R.id.c1;
    public static int thumbnailLabel = R.id.H1;
    /**
     * The eight category buttons below each have their own id, so a click handler must compare
     * against each field separately.
     */
    public static int shadeCategoryButton = R.id.O0;
    public static int adjustCategoryButton = R.id.P0;
    public static int blendCategoryButton = R.id.Q0;
    public static int colorCategoryButton = R.id.R0;
    public static int sketchCategoryButton = R.id.S0;
    public static int artCategoryButton = R.id.T0;
    public static int toneCategoryButton = R.id.U0;
    public static int blurCategoryButton = R.id.V0;
}
