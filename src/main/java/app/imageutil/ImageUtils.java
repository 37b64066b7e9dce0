/*
 * Static helpers for an image editor: decoding images scaled down to a size limit, building GPU
 * effects from an integer id plus a 0–100 slider value, rendering them, and saving or locating the
 * results. createAdjustedFilter first asks createFilter for a default effect, then rewrites its
 * parameters from the slider, fetching EffectChain members by position, so the order in which
 * createFilter adds chain members is what those positions rely on. applyFilter passes the finished
 * effect to renderBitmap, which loads image and effect into one lazily created GlRenderer before
 * rendering. Some createFilter branches render an intermediate bitmap through that same renderer,
 * so they must finish before the final image and effect are set. The remaining methods are
 * independent utilities: unit conversion, ad sizing, store links, a message dialog, geometry and
 * EXIF rotation helpers.
 */
package app.imageutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.dallatra.photopencilsketchfree.MainActivity;
import com.dallatra.photopencilsketchfree.StringIds;
import com.dallatra.photopencilsketchfree.gles.GlRenderer;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.effect.BlendEffect;
import app.effect.BoxBlurEffect;
import app.effect.BrightnessEffect;
import app.effect.CartoonEffect;
import app.effect.ColorMatrixEffect;
import app.effect.ColorThresholdEffect;
import app.effect.ConvolutionEffect;
import app.effect.DesaturateEffect;
import app.effect.DiffusionEffect;
import app.effect.DilateEffect;
import app.effect.EffectChain;
import app.effect.ErodeEffect;
import app.effect.ExposureEffect;
import app.effect.GaussianBlurEffect;
import app.effect.GlowEffect;
import app.effect.GrayscaleEffect;
import app.effect.HueEffect;
import app.effect.InvertEffect;
import app.effect.MonochromeEffect;
import app.effect.OilPaintEffect;
import app.effect.OverlayEffect;
import app.effect.PassthroughEffect;
import app.effect.PencilEffect;
import app.effect.PixelateEffect;
import app.effect.RadialBlurEffect;
import app.effect.SaturationEffect;
import app.effect.SepiaEffect;
import app.effect.ShadeEffect;
import app.effect.SketchEffect;
import app.effect.StrokeEffect;
import app.effect.TintEffect;
import app.effect.VignetteEffect;

import app.filter.BlueTealRampFilter;
import app.filter.ChromaEffect;
import app.filter.ContrastEffect;
import app.filter.GoldCrimsonFilter;
import app.filter.GrainEffect;
import app.filter.GrayRampFilter;
import app.filter.GreenBlackFilter;
import app.filter.LumaBrightnessFilter;
import app.filter.OrangeRampFilter;
import app.filter.PinkNavyFilter;
import app.filter.PinkYellowFilter;
import app.filter.ShadowLiftEffect;
import app.filter.ThreeToneFilter;
import app.filter.YellowOrangeRampFilter;
import app.filter.YellowRedRampFilter;
import util.UriListener;

/**
 * Every member is static and the class is abstract, so it acts as a namespace and cannot be
 * created with new ImageUtils().
 */
public abstract class ImageUtils { 
  
    /**
     * The one renderer used by every render call, created on first use by getRenderer and then
     * kept. Because it is shared, each renderBitmap call replaces the image and effect left behind
     * by the previous call.
     */
    private static GlRenderer renderer = null;
    
    /** Calculate a sample size that respects the specified size limitations.  
     * @param options BitmapFactory options, filled by a bounds-only decode  
     * @param reqWidth The requested sample width  
     * @param reqHeight The requested sample height  
     * @return The inSampleSize field that allows the desired size limits to be respected  
     */   
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        
        // A value of 1 means decode at full resolution; it is returned unchanged when the image
        // already fits within both limits.
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        
        Log.d("origanl bit size ", width + " -- " + height );
        
        // reqWidth and reqHeight must be positive: the loop below ends only once an integer
        // quotient falls below one of them, and a quotient can never fall below zero.
        if (height > reqHeight || width > reqWidth) {
            // Both dimensions are inflated by 10 percent before dividing, so the loop runs longer
            // than it would on raw sizes. Example: 4000×3000 with a 1100×1100 request gives scaled
            // 4400×3300; 3300/3 = 1100 still passes, so the size reaches 4 (825 < 1100). On the
            // raw height the loop would already stop at 3.
            double scaledHeight = height * 1.1;
            double scaledWidth = width * 1.1;
            
            // Increase the sample size until either scaled dimension drops below the requested size.
            while (((int)scaledHeight / inSampleSize) >= reqHeight
                    && ((int)scaledWidth / inSampleSize) >= reqWidth) {
                // The loop stops at the first size that takes a scaled dimension below its
                // request. The image decoded with this value is therefore below the request in
                // that dimension, by roughly a tenth or more.
                inSampleSize++;
            }
        }
        
        Log.d("sample size ", "samaple size");

        // Any positive integer can be returned. BitmapFactory rounds inSampleSize down to a power
        // of two when decoding, so a result of 3 decodes as if it were 2.
        return inSampleSize;
    }
    
    
    /**
     * Converts by densityDpi / 160, where 160 dpi is the density at which one dp is one pixel.
     * Example: 16 dp on a 480 dpi screen gives 16 × 3 = 48 px. The result is fractional and is not
     * rounded here.
     */
    public static float dpToPx(float dp, Context appContext) {
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        return dp * (displayMetrics.densityDpi / 160f);
    }    
    
    /**
     * Builds an anchored adaptive banner size for the current orientation, as wide as the default
     * display measured in dp.
     */
    public static AdSize getAdSize(Activity activity) {
      // Determine the screen width to use for the ad width.
      Display display = activity.getWindowManager().getDefaultDisplay();
      DisplayMetrics outMetrics = new DisplayMetrics();
      display.getMetrics(outMetrics);

      // Pixel width divided by density gives dp, truncated toward zero. Example: 1080 px at
      // density 2.625 gives 411 dp.
      int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
      
      // Get adaptive ad size and return for setting on the ad view.
      return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }    
    
    /**
     * Milliseconds since the Unix epoch as decimal text. Two calls within the same millisecond
     * return the same string.
     */
    public static String currentTimestamp() {
        return "" + System.currentTimeMillis();
    }

    /**
     * filterAlpha is the slider value that createAdjustedFilter maps through interpolate, so 0
     * selects each parameter's minimum and 100 its maximum.
     */
    public static Bitmap applyFilter(int filterId, Bitmap oldBitmap,  Context context, int filterAlpha) {

        // The effect must be built before the render below. For ids that pre-render an
        // intermediate bitmap, this call leaves the shared renderer holding other state, and
        // renderBitmap then sets image and effect again.
        PassthroughEffect filter = ImageUtils.createAdjustedFilter(filterId, context, oldBitmap, filterAlpha);
        return renderBitmap(oldBitmap, context, filter);
    }

    /**
     * Runs one effect over one bitmap on the shared renderer. Whatever bitmap and effect are
     * passed here stay loaded in the renderer until the next call, which nested calls from
     * createFilter depend on being overwritten afterwards.
     */
    public static Bitmap renderBitmap(Bitmap oldBitmap, Context context, PassthroughEffect effect) {
        // Prepare the shared GlRenderer with the Bitmap and the effect.
        GlRenderer renderer = getRenderer(context);
        renderer.setImage(oldBitmap);
        renderer.setFilter(effect);
        // Render and return the Bitmap.
        return renderer.renderFilteredBitmap(oldBitmap);
        
    }

   /**
    * Maps an int id to a new effect with fixed default parameters, many computed as
    * interpolate(progress, min, max) with a constant progress. Ids are compared with ==, so if two
    * constants shared a value only the earlier branch could run. Any id matched by no branch
    * yields a PassthroughEffect.
    */
   public static PassthroughEffect createFilter(int filterId, Context context, Bitmap oldBitmap) {

       PassthroughEffect effect;

        if (filterId == StringIds.monochrome) {
            effect = new MonochromeEffect();

        } else if (filterId == StringIds.invert) {
            effect = new InvertEffect();

        } else if (filterId == StringIds.saturation) {
            // interpolate(20, 0.5, 8) = 0.5 + 7.5 × 0.2 = 2.0. createAdjustedFilter uses the same
            // range, so this default equals a slider at 20.
            effect = new SaturationEffect();
            ((SaturationEffect) effect).setSaturation(interpolate(20, 0.5f, 8.0f));

        } else if (filterId == StringIds.convolution) {
            effect = new ConvolutionEffect();
            // Line size 1 + 7 × 0.2 = 2.4. The nine kernel values form a 3×3 Sobel gradient
            // pattern; createAdjustedFilter replaces the whole kernel.
            float lineSize = interpolate(20, 1.0f, 8.0f);
            float zero = 0;
            ((ConvolutionEffect) effect).setKernel(new float[]{-1.0f, zero, 1.0f, -2.0f, zero, 2.0f, -1.0f, zero, 1.0f});
            ((ConvolutionEffect) effect).setLineSize(lineSize);

        } else if (filterId == StringIds.exposure) {
            // 5 × 0.4 = 2.0.
            effect = new ExposureEffect();
            ((ExposureEffect) effect).setExposure(interpolate(40, 0.0f, 5.0f));

        } else if (filterId == StringIds.grayscale) {
            effect = new GrayscaleEffect();

        } else if (filterId == StringIds.glow) {
            effect = new GlowEffect();
            // Scale 0.05 × 0.35 = 0.0175 and exponent 0.006 × 0.35 = 0.0021.
            float scale = interpolate(35, 0.0f, 0.05f);
            float exponent = interpolate(35, 0.0f, 0.006f);
            ((GlowEffect) effect).setScale(scale);
            ((GlowEffect) effect).setExponent(exponent);


        } else if (filterId == StringIds.pixelate) {
            // (int)(10 × 0.55) = (int)5.5 = 5. The cast truncates, so progress values up to 59 all
            // give 5.
            effect = new PixelateEffect();
            ((PixelateEffect) effect).setPixelSize((int) interpolate(55, 0.0f, 10.0f));


        } else if (filterId == StringIds.boxBlur) {
            // Bias −0.2 + 0.4 × 0.4 = −0.04 and blur size 2 + 4 × 0.4 = 3.6.
            effect = new BoxBlurEffect();
            ((BoxBlurEffect) effect).setBias(interpolate(40, -0.2f, 0.2f));
            ((BoxBlurEffect) effect).setBlurSize(interpolate(40, 2.0f, 6.0f));

        } else if (filterId == StringIds.erode) {
            // 5 × 0.45 = 2.25.
            effect = new ErodeEffect();
            ((ErodeEffect) effect).setRadius(interpolate(45, 0.0f, 5.0f));


        } else if (filterId == StringIds.diffusion) {
            // 30 × 0.4 = 12.
            effect = new DiffusionEffect();
            ((DiffusionEffect) effect).setStrength(interpolate(40, 0.0f, 30.0f));


        } else if (filterId == StringIds.tint) {
            // 6 × 0.15 = 0.9.
            effect = new TintEffect();
            ((TintEffect) effect).setIntensity(interpolate(15, 0.0f, 6.0f));

        } else if (filterId == StringIds.gaussianBlur) {
            // 10 × 0.7 = 7.0. The slider range in createAdjustedFilter is 3 to 15, where 7.0 sits
            // at one third.
            effect = new GaussianBlurEffect();
            ((GaussianBlurEffect) effect).setBlurSize(interpolate(70, 0.0f, 10.0f));


        } else if (filterId == StringIds.cartoon) {
            // The cartoon, shade and radial blur effects take the context and the source bitmap at
            // construction, unlike the effects that only take numbers.
            effect = new CartoonEffect(context, oldBitmap, true);

        } else if (filterId == StringIds.dilate) {
            // (int)(1 + 14 × 0.35) = (int)5.9 = 5.
            effect = new DilateEffect();
            ((DilateEffect) effect).setRadius((int) interpolate(35, 1, 15));

        } else if (filterId == StringIds.oilPaint) {
           effect = new OilPaintEffect();

        } else if (filterId == StringIds.vignette) {
            // 5 × 0.45 = 2.25.
            effect = new VignetteEffect();
            ((VignetteEffect) effect).setAmount(interpolate(45, 0.0f, 5.0f));

        } else if (filterId == StringIds.desaturate) {
           effect = new DesaturateEffect();

        } else if (filterId == StringIds.sepiaInvert) {
            // Chain members keep the order in which they are added, and createAdjustedFilter reads
            // them back by that position.
            effect = new EffectChain();
            ((EffectChain)effect).addFilter(new  SepiaEffect());
            ((EffectChain)effect).addFilter(new  InvertEffect());

        } else if (filterId == StringIds.brightness) {
            effect = new BrightnessEffect();

        } else if (filterId == StringIds.shade) {
            // The three shade-plus-matrix variants below use the two-argument ShadeEffect
            // constructor instead of this one.
            effect = new ShadeEffect(context, oldBitmap, false, 1.5f);

        } else if (filterId == StringIds.shadeBlueMatrix) {
            // The ShadeEffect stays at index 0 and the ColorMatrixEffect at index 1, where
            // createAdjustedFilter finds it. The 0.3 entries are the ones the slider rewrites; ef
            // equals 0.3 at a slider of 30, reproducing this default.
            effect = new EffectChain();
            ((EffectChain)effect).addFilter(new ShadeEffect(context, oldBitmap));
            ((EffectChain)effect).addFilter(new ColorMatrixEffect(
                    1.0f,
                    new float[]{
                            1.0F, 0.0F, 0.0F, 0.0F,
                            0.0F, 1.0F, 0.0F, 0.0F,
                            0.3F, 0.3F, 1.0F, 0.3F,
                            0.0F, 0.0F, 0.0F, 1.0F
            }));

        } else if (filterId == StringIds.shadeRedMatrix) {

            // Same layout as the blue variant, with index 1 holding the matrix whose first four
            // values the slider rewrites.
            effect = new EffectChain();
            ((EffectChain)effect).addFilter(new ShadeEffect(context, oldBitmap));
            ((EffectChain)effect).addFilter(new ColorMatrixEffect(
                    1.0f,
                    new float[]{
                            1.0F, 0.3F, 0.3F, 0.3F,
                            0.0F, 1.0F, 0.0F, 0.0F,
                            0.0F, 0.0F, 1.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
            }));

        } else if (filterId == StringIds.shadeGreenMatrix) {

            // Same layout again; here the slider rewrites the 0.3 entries in the second group of
            // four values.
            effect = new EffectChain();
            ((EffectChain)effect).addFilter(new ShadeEffect(context, oldBitmap));
            ((EffectChain)effect).addFilter(new ColorMatrixEffect(
                    1.0f,
                    new float[]{
                            1.0F, 0.0F, 0.0F, 0.0F,
                            0.3F, 1.0F, 0.3F, 0.3F,
                            0.0F, 0.0F, 1.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
            }));

        } else if (filterId == StringIds.sketch) {


            // The exposure pass at 4.0 is rendered right away through the shared renderer, not
            // deferred into the chain. This leaves the renderer holding oldBitmap and the exposure
            // effect until the caller's renderBitmap replaces them.
            Bitmap exposedBitmap = ImageUtils.renderBitmap(oldBitmap, context, new ExposureEffect(4.0f));
            SketchEffect sketchEffect = new SketchEffect();

            // SketchEffect gets the pre-exposed copy as its extra input, while the image it is
            // applied to is the one later passed to renderBitmap.
            sketchEffect.setBitmap(exposedBitmap);
            effect = sketchEffect;


        } else if (filterId == StringIds.pencil) {

            // Three steps are added to the chain first, and a PencilEffect holding the untouched
            // original comes fourth.
            effect = new EffectChain();
            ((EffectChain)effect).addFilter(new InvertEffect());
            ((EffectChain)effect).addFilter(new MonochromeEffect());
            ((EffectChain)effect).addFilter(new ExposureEffect(2.0f));
            PencilEffect pencilEffect = new PencilEffect();
            pencilEffect.setBitmap(oldBitmap);
            ((EffectChain)effect).addFilter(pencilEffect);

        } else if (filterId == StringIds.saturationOverlay) {

            // The SaturationEffect at index 0 is the member the slider retunes, over 1 to 10; 3.0
            // is its value when no slider is applied.
            effect = new EffectChain();
            ((EffectChain)effect).addFilter(new SaturationEffect(3.0f));
            OverlayEffect overlayEffect = new OverlayEffect();
            // The overlay gets the original bitmap, so the chain combines the saturated render
            // with the unmodified source.
            overlayEffect.setBitmap(oldBitmap);
            ((EffectChain)effect).addFilter(overlayEffect);

        } else if (filterId == StringIds.stroke) {

            StrokeEffect strokeEffect = new StrokeEffect();
            // The eroded copy is rendered now through the shared renderer, with the same side
            // effect on renderer state as the sketch branch.
            Bitmap erodedBitmap = ImageUtils.renderBitmap(oldBitmap, context, new ErodeEffect(3.0f));
            strokeEffect.setBitmap(erodedBitmap);
            effect = strokeEffect;

        } else if (filterId == StringIds.brightnessBlend) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new BrightnessEffect());
            // Despite its name this is a BlendEffect. It sits at index 1 with the original bitmap,
            // and the BrightnessEffect at index 0 is what the slider retunes.
            BlendEffect overlayEffect = new BlendEffect();
            overlayEffect.setBitmap(oldBitmap);
            ((EffectChain) effect).addFilter(overlayEffect);

        } else if (filterId == StringIds.hue) {

            effect = new HueEffect();

        } else if (filterId == StringIds.invertedOverlay) {
            effect = new EffectChain();

            ((EffectChain) effect).addFilter(new BrightnessEffect(0.9f));
            OverlayEffect overlayEffect = new OverlayEffect();
            // The negative of the source is rendered immediately and used as the overlay input.
            // The BrightnessEffect at index 0 is retuned by the slider over 0.2 to 2.0.
            Bitmap negBitmap = ImageUtils.renderBitmap(oldBitmap, context, new InvertEffect());
            overlayEffect.setBitmap(negBitmap);
            ((EffectChain) effect).addFilter(overlayEffect);

        } else if (filterId == StringIds.hueThreshold) {

            // The HueEffect must remain at index 0, where the slider sets its hue over 0 to 360.
            effect = new EffectChain();

            ((EffectChain) effect).addFilter(new HueEffect());
            ((EffectChain) effect).addFilter(new ColorThresholdEffect());

        } else if (filterId == StringIds.blurInvertDesaturate) {

            // The box blur at index 0 is what the slider resizes, over 2.5 to 7.0.
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new BoxBlurEffect(4.0f));
            ((EffectChain) effect).addFilter(new InvertEffect());
            ((EffectChain) effect).addFilter(new DesaturateEffect());


        } else if (filterId == StringIds.blurInvertDilate) {

            // Same order as the previous chain, ending in a dilate step; the blur at index 0 is
            // resized over 1.5 to 7.0.
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new BoxBlurEffect(3.0f));
            ((EffectChain) effect).addFilter(new InvertEffect());
            ((EffectChain) effect).addFilter(new DilateEffect(1.0f));


        } else if (filterId == StringIds.radialBlur) {
            // radial blur

            effect = new RadialBlurEffect(context, oldBitmap, true);

        } else if (filterId == StringIds.radialBlurVariant) {
            // radial blur
            effect = new RadialBlurEffect(context, oldBitmap, false);

        } else if (filterId == StringIds.pixelateBlurDesaturate) {

            // pixellate effect
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new PixelateEffect());
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(7.0f));
            ((EffectChain) effect).addFilter(new DesaturateEffect());

        }else if (filterId == StringIds.blurDesaturate) {

            // The blur is at index 0 here, while in the pixelate chain above it sits at index 1;
            // createAdjustedFilter uses both positions.
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(7.0f));
            ((EffectChain) effect).addFilter(new DesaturateEffect());

        }  else if (filterId == StringIds.erodeDesaturate) {

            // The ErodeEffect at index 0 is the member the slider retunes, over 1.5 to 4.
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new ErodeEffect());
            ((EffectChain) effect).addFilter(new DesaturateEffect());

        } else if (filterId == StringIds.blurBrightness) {

            // The 0.1 blur size lies below the slider's 0.5 to 1.5 range. Both members are retuned
            // together by createAdjustedFilter.
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(0.1f));
            ((EffectChain) effect).addFilter(new BrightnessEffect());

        } else if (filterId == StringIds.redFromGreen) {
            // This constructor takes a second array of four values, the same shape that
            // setColorOffset takes. The shade chains above use the form without it.
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[]{
                            0.0F, 2.0F, 0.0F, 0.0F,
                            0.0F, 1.0F, 0.0F, 0.0F,
                            0.0F, 0.0F, 1.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                },
                    new float[]{
                            0.0F, 0.0F, 0.0F, 0.0F
                }
            );
        } else if (filterId == StringIds.grayContrast) {
            // The first three groups of four share one uniform 1.5 block and differ only in the
            // trailing array. grayCyan and grayMagenta below use the same block.
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[] {
                            1.5F, 1.5F, 1.5F, 0.0F,
                            1.5F, 1.5F, 1.5F, 0.0F,
                            1.5F, 1.5F, 1.5F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                    },
                    new float[]{
                            -1.5F, -1.5F, -1.5F, 0.0F
                    }
            );
        } else if (filterId == StringIds.toneOrange) {
            // The seven tone ids all share this uniform 2.0 block and differ only in the trailing
            // array. This is why createAdjustedFilter can retune toneBlue, toneGreen,
            // toneWarmGray, toneMagenta, toneRed and toneYellow through setColorOffset alone,
            // while toneOrange has no slider branch.
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[] {
                            2.0F, 2.0F, 2.0F, 0.0F,
                            2.0F, 2.0F, 2.0F, 0.0F,
                            2.0F, 2.0F, 2.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                    },
                    new float[]{
                            1.25F, -1.85F, -2.8F, 0.0F
                    }
            );
        } else if (filterId == StringIds.toneBlue) {
            // The third offset, −0.7, is the one the slider replaces, over −2.5 to 1.8.
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[] {
                            2.0F, 2.0F, 2.0F, 0.0F,
                            2.0F, 2.0F, 2.0F, 0.0F,
                            2.0F, 2.0F, 2.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                    },
                    new float[]{
                            -2.45F,-2.45F, -0.7F, 0.0F
                    }
            );
        } else if (filterId == StringIds.grayCyan) {
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[] {
                            1.5F, 1.5F, 1.5F, 0.0F,
                            1.5F, 1.5F, 1.5F, 0.0F,
                            1.5F, 1.5F, 1.5F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                    },
                    new float[]{
                            -2.0F, 0.0F, 0.0F, 0.0F
                    }
            );
        } else if (filterId == StringIds.toneWarmGray) {
            // The slider moves all three leading offsets together, keeping their 0.1 steps. This
            // default is the value reached at a slider of one third.
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[]{
                            2.0F, 2.0F, 2.0F, 0.0F,
                            2.0F, 2.0F, 2.0F, 0.0F,
                            2.0F, 2.0F, 2.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F

                },
                    new float[]{
                            -2.05F, -2.15F, -2.25F, 0.0F
                }
            );
        } else if (filterId == StringIds.brighten) {
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[]{
                            1.25F, 0.0F, 0.0F, 0.0F,
                            0.0F, 1.25F, 0.0F, 0.0F,
                            0.0F, 0.0F, 1.25F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                },
                    new float[]{
                            0.0F, 0.0F, 0.0F, 0.0F
                }
            );
        } else if (filterId == StringIds.warmFade) {
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[]{
                            1.0F, 0.0F, 0.0F, 0.0F,
                            0.0F, 0.8F, 0.0F, 0.0F,
                            0.0F, 0.0F, 0.5F, 0.0F,
                            0.0F, 0.0F, 0.0F, 0.5F
                },
                    new float[]{
                            0.25F, 0.0F, 0.0F, 0.0F
                }
            );
        } else if (filterId == StringIds.warmAlphaTint) {
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[]{
                            1.0F, 0.0F, 0.0F, 0.6F,
                            0.0F, 1.0F, 0.0F, 0.2F,
                            0.0F, 0.0F, 1.0F, 0.25F,
                            0.0F, 0.0F, 0.0F, 1.0F
                },
                 new float[]{
                            0.25F, 0.2F, 0.3F, 0.0F
                }
            );
        } else if (filterId == StringIds.toneGreen) {
            // The slider replaces only the second offset, −0.55, over −2.5 to 1.8.
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[] {
                            2.0F, 2.0F, 2.0F, 0.0F,
                            2.0F, 2.0F, 2.0F, 0.0F,
                            2.0F, 2.0F, 2.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                    },
                    new float[]{
                            -2.45F, -0.55F, -2.65F, 0.0F
            }
            );
        } else if (filterId == StringIds.channelBoost) {
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[] {
                            1.0F, 0.0F, 0.0F, 0.0F,
                            0.0F, 2.75F, 0.0F, 0.0F,
                            0.0F, 0.0F, 5.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                    },
                    new float[]{
                            0.3F, -1.05F, 0.65F, 0.0F
                }
            );
        } else if (filterId == StringIds.grayMagenta) {
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[] {
                            1.5F, 1.5F, 1.5F, 0.0F,
                            1.5F, 1.5F, 1.5F, 0.0F,
                            1.5F, 1.5F, 1.5F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                    },
                    new float[]{
                            0.0F, -1.25F, 0.0F, 0.0F
                }
            );
        } else if (filterId == StringIds.channelMix) {
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[]{
                            1.0F,1.0F, 0.0F, 0.0F,
                            0.5F, 1.0F, 0.0F, 0.0F,
                            0.0F, 0.0F, 1.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                },
                 new float[]{
                            0.0F, 0.0F, 0.0F, 0.0F
                }
            );
        } else if (filterId == StringIds.channelSubtract) {
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[]{
                            1.0F, 0.0F, 0.0F, 0.0F,
                            0.0F, 1.0F, -0.3F, 0.0F,
                            -0.3F, 0.0F, 1.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                },
                new float[]{
                            0.0F, 0.0F, 0.0F, 0.0F
                }
            );
        } else if (filterId == StringIds.toneMagenta) {
            // The first and third offsets are equal here, and the slider keeps them equal by
            // writing one value to both.
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[] {
                            2.0F, 2.0F, 2.0F, 0.0F,
                            2.0F, 2.0F, 2.0F, 0.0F,
                            2.0F, 2.0F, 2.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                    },
                  new float[]{
                            -0.7F, -2.45F, -0.7F, 0.0F
                }
            );
        } else if (filterId == StringIds.extremeBlue) {
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[]{
                            1.0F, 0.0F, 0.0F, 0.15F,
                            0.0F, 1.0F, 0.0F, 0.0F,
                            200.0F, 229.0F, 59.0F, -221.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                },
                    new float[]{
                            0.0F, 0.0F, 0.0F, 0.0F
                }
            );
        } else if (filterId == StringIds.swapToBrg) {
            // Each group of four and each position within the first three groups holds a single 1,
            // so the matrix only reorders the first three channels. swapToGbr below uses the other
            // cyclic order.
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[]{
                            0.0F, 0.0F, 1.0F, 0.0F,
                            1.0F, 0.0F, 0.0F, 0.0F,
                            0.0F, 1.0F, 0.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                },
                new float[]{
                            0.0F, 0.0F, 0.0F, 0.0F
                }
            );
        } else if (filterId == StringIds.swapToGbr) {
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[]{    
                            0.0F, 1.0F, 0.0F, 0.0F,
                            0.0F, 0.0F, 1.0F, 0.0F,
                            1.0F, 0.0F, 0.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                },
                new float[]{
                            0.0F, 0.0F, 0.0F, 0.0F
                }
            );
        } else if (filterId == StringIds.toneRed) {
            // The slider replaces the first offset over −2.5 to 1.5, and −0.5 is its midpoint.
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[] {
                            2.0F, 2.0F, 2.0F, 0.0F,
                            2.0F, 2.0F, 2.0F, 0.0F,
                            2.0F, 2.0F, 2.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                    },
                  new float[]{
                            -0.5F, -2.45F, -2.5F, 0.0F
                }
            );
        } else if (filterId == StringIds.coolAlphaTint) {
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[]{
                            1.0F, 0.0F, 0.0F, 0.6F,
                            0.0F, 1.0F, 0.0F, 0.2F,
                            0.0F, 0.0F, 1.0F, -1.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                },
                 new float[]{
                            0.2F, 0.25F, 1.0F, 0.0F
                }
            );
        } else if (filterId == StringIds.redBoost) {
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[] {
                            1.4F, 0.0F, 0.0F, 0.0F,
                            0.0F, 1.0F, 0.0F, 0.0F,
                            0.0F, 0.0F, 1.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                    },
                 new float[]{
                            0.0F, 0.0F, 0.0F, 0.0F
                }
            );
        } else if (filterId == StringIds.toneYellow) {
            // The slider writes one value to the first two offsets over −2.5 to 1.5, and −0.5 is
            // again the midpoint.
            effect = new ColorMatrixEffect(
                    1.0f,
                    new float[]{
                            2.0F, 2.0F, 2.0F, 0.0F,
                            2.0F, 2.0F, 2.0F, 0.0F,
                            2.0F, 2.0F, 2.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F

                },
                    new float[]{
                            -0.5F, -0.5F, -2.5F, 0.0F
                }
            );
        } else if (filterId == StringIds.pinkNavy) {
            // The constructor argument is each ramp filter's starting intensity. Of these seven
            // standalone filters, only blueTealRamp and grayRamp have a slider branch in
            // createAdjustedFilter.
            effect = new PinkNavyFilter(0.7f);
        } else if (filterId == StringIds.yellowRedRamp) {
            effect = new YellowRedRampFilter(0.85f);
        } else if (filterId == StringIds.orangeRamp) {
            effect = new OrangeRampFilter(0.85f);
        } else if (filterId == StringIds.goldCrimson) {
            effect = new GoldCrimsonFilter(0.4f);
        } else if (filterId == StringIds.blueTealRamp) {
            effect = new BlueTealRampFilter(0.8f);
        } else if (filterId == StringIds.grayRamp) {
            effect = new GrayRampFilter(0.8f);
        } else if (filterId == StringIds.threeTone) {
            effect = new ThreeToneFilter(0.8f);

        } else if (filterId == StringIds.exposureGoldCrimsonStrong) {
            // This chain has no slider branch, so it always renders with these fixed values.
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new ExposureEffect(1.0f));
            ((EffectChain) effect).addFilter(new GoldCrimsonFilter(1.0f));

        }else if (filterId == StringIds.exposureBlurLuma) {
            // This chain has three members, at indices 0, 1 and 2. createAdjustedFilter fetches
            // all three, so none may be removed or reordered.
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new ExposureEffect(0.4f));
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(2.75f));
            ((EffectChain) effect).addFilter(new LumaBrightnessFilter(0.4f));

        }
         else if (filterId == StringIds.exposureBlurGoldCrimson) {
            // Three members again: exposure, blur and the gold-crimson filter at index 2.
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new ExposureEffect(0.75f));
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(3.75f));
            ((EffectChain) effect).addFilter(new GoldCrimsonFilter(0.75f));

        } else if (filterId == StringIds.blurLuma) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(1.74f));
            ((EffectChain) effect).addFilter(new LumaBrightnessFilter(0.275f));

        } else if (filterId == StringIds.exposureGreenBlack) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new ExposureEffect(0.5f));
            ((EffectChain) effect).addFilter(new GreenBlackFilter(0.5f));

        } else if (filterId == StringIds.blurGreenBlack) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(3.325f));
            ((EffectChain) effect).addFilter(new GreenBlackFilter(0.775f));

        } else if (filterId == StringIds.exposureGoldCrimson) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new ExposureEffect(0.5f));
            ((EffectChain) effect).addFilter(new GoldCrimsonFilter(0.5f));


        } else if (filterId == StringIds.blurGoldCrimson) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(3.75f));
            ((EffectChain) effect).addFilter(new GoldCrimsonFilter(0.75f));

        }  else if (filterId == StringIds.blurBlueTeal) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(3.4f));
            ((EffectChain) effect).addFilter(new BlueTealRampFilter(0.8f));

        } else if (filterId == StringIds.blurLumaStrong) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(4f));
            ((EffectChain) effect).addFilter(new LumaBrightnessFilter(1.0f));

        } else  if (filterId == StringIds.blurThreeTone) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(3.4f));
            ((EffectChain) effect).addFilter(new ThreeToneFilter(0.8f));
        } else if (filterId == StringIds.blurShadowLift) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(3.25f));
            ((EffectChain) effect).addFilter(new ShadowLiftEffect(0.75f));

        } else if (filterId == StringIds.blurChroma) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(3.5f));
            ((EffectChain) effect).addFilter(new ChromaEffect(0.8f));

        } else if (filterId == StringIds.blurOrangeRamp) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(4.15f));
            ((EffectChain) effect).addFilter(new OrangeRampFilter(0.85f));

        } else if (filterId == StringIds.blurYellowRed) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(3.25f));
            ((EffectChain) effect).addFilter(new YellowRedRampFilter(0.8f));

        } else if (filterId == StringIds.blurGrain) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(0.6f));
            ((EffectChain) effect).addFilter(new GrainEffect(0.06f));

        } else if (filterId == StringIds.blurPinkNavy) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(3.1f));
            ((EffectChain) effect).addFilter(new PinkNavyFilter(0.79f));

        } else if (filterId == StringIds.diffusionYellowOrange) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new DiffusionEffect(2.6f));
            ((EffectChain) effect).addFilter(new YellowOrangeRampFilter(0.64f));

        }  else if (filterId == StringIds.exposurePinkYellow) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new ExposureEffect(0.6f));
            ((EffectChain) effect).addFilter(new PinkYellowFilter(0.6f));

        } else if (filterId == StringIds.blurPinkYellow) {
            effect = new EffectChain();
            ((EffectChain) effect).addFilter(new GaussianBlurEffect(3.55f));
            ((EffectChain) effect).addFilter(new PinkYellowFilter(0.85f));

        } else {

            // The fallback for unmatched ids: an effect with no parameters. createAdjustedFilter
            // adds nothing to it unless the id has a branch there.
            effect = new PassthroughEffect();
        }

        // Every branch assigns effect exactly once, so a non-null effect is returned for any id.
        return effect;


    }

    /**
     * Builds the default effect for filterId, then overwrites chosen parameters using value,
     * expected to be 0 to 100. Values outside that range extrapolate past the min and max. The
     * chain branches cast members fetched by index, so the positions set up in createFilter must
     * match or a ClassCastException or IndexOutOfBoundsException follows. Ids with nothing to tune
     * fall through unchanged.
     */
    public static PassthroughEffect createAdjustedFilter(int filterId, Context context, Bitmap oldBitmap, int value) {

        // For the sketch, stroke and inverted-overlay ids, this call already renders an
        // intermediate bitmap through the shared renderer.
        PassthroughEffect effect = ImageUtils.createFilter(filterId, context, oldBitmap);

        // The single-effect branches cast effect straight to its type and set interpolate(value,
        // min, max). Example: saturation at 50 gives 0.5 + 7.5 × 0.5 = 4.25. Brightness sets its
        // threshold to 1 − interpolate(value, 0.1, 0.3), which falls from 0.9 at 0 to 0.7 at 100.
        if (filterId == StringIds.saturation) {
            ((SaturationEffect) effect).setSaturation(interpolate(value, 0.5f, 8.0f));

        } else if (filterId == StringIds.convolution) {
            // The slider replaces the default kernel with one whose first three entries all equal
            // scale. Example: at 50 they are 0.5, and the line size is 1 + 7 × 0.5 = 4.5.
            float scale = interpolate(value, 0.0f, 1.0f);

            ((ConvolutionEffect) effect).setKernel(new float[]{scale, scale, scale, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f});
            ((ConvolutionEffect) effect).setLineSize(interpolate(value, 1.0f,
                    8.0f));

        } else if (filterId == StringIds.exposure) {
            ((ExposureEffect) effect).setExposure(interpolate(value, 0.0f, 5.0f));

        } else if (filterId == StringIds.glow) {

            ((GlowEffect) effect).setScale(interpolate(value, 0.01f, 0.05f));
            ((GlowEffect) effect).setExponent(interpolate(value, 0.002f, 0.006f));

        } else if (filterId == StringIds.pixelate) {

            ((PixelateEffect) effect).setPixelSize((int) interpolate(value, 1.0f, 10.0f));


        } else if (filterId == StringIds.boxBlur) {

            ((BoxBlurEffect) effect).setBias(interpolate(value, -0.2f, 0.2f));
            ((BoxBlurEffect) effect).setBlurSize(interpolate(value, 2.0f, 6.0f));

        } else if (filterId == StringIds.erode) {
            ((ErodeEffect) effect).setRadius(interpolate(value, 0.0f, 5.0f));


        } else if (filterId == StringIds.diffusion) {
            ((DiffusionEffect) effect).setStrength(interpolate(value, 0.0f, 30.0f));


        } else if (filterId == StringIds.tint) {
            ((TintEffect) effect).setIntensity(interpolate(value, 0.0f, 6.0f));

        } else if (filterId == StringIds.gaussianBlur) {
            ((GaussianBlurEffect) effect).setBlurSize(interpolate(value, 3.0f, 15.0f));


        } else if (filterId == StringIds.dilate) {
            ((DilateEffect) effect).setRadius((int) interpolate(value, 1, 15));

        } else if (filterId == StringIds.vignette) {

            ((VignetteEffect) effect).setAmount(interpolate(value, 0.5f, 5.0f));

        } else if (filterId == StringIds.desaturate) {

            ((DesaturateEffect) effect).setAmount(interpolate(value, 0.0f, 50.0f));

        } else if (filterId == StringIds.sepiaInvert) {
            // no adjustable parameters

        } else if (filterId == StringIds.brightness) {

            ((BrightnessEffect) effect).setBrightness(interpolate(value, 0.1f, 3f));
            ((BrightnessEffect) effect).setThreshold(1 - interpolate(value, 0.1f, 0.3f));

        } else if (filterId == StringIds.shade) {
            ((ShadeEffect) effect).setIntensity(interpolate(value, 0.0f, 5.0f));

        } else if (filterId == StringIds.shadeRedMatrix) {
            // The matrix is the chain's second member, as added in createFilter. ef runs from 0 to
            // 1, so a slider of 30 rebuilds the default matrix exactly.
            EffectChain chain = (EffectChain) effect;
            ColorMatrixEffect ec = (ColorMatrixEffect) chain.getFilters().get(1);
            float ef = interpolate(value, 0.0f, 1.0f);
            // Only the first four values depend on ef; the other twelve match the default matrix.
            ec.setColorMatrix(new float[]{
                            1.0F, ef, ef, ef,
                            0.0F, 1.0F, 0.0F, 0.0F,
                            0.0F, 0.0F, 1.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                    });

        } else if (filterId == StringIds.shadeBlueMatrix) {
            // Same lookup at index 1; here ef fills three of the third group's four values, with
            // 1.0 kept in the third position.
            EffectChain chain = (EffectChain) effect;
            ColorMatrixEffect ec = (ColorMatrixEffect) chain.getFilters().get(1);
            float ef = interpolate(value, 0.0f, 1.0f);
            ec.setColorMatrix(new float[]{
                            1.0F, 0.0F, 0.0F, 0.0F,
                            0.0F, 1.0F, 0.0F, 0.0F,
                            ef, ef, 1.0F, ef,
                            0.0F, 0.0F, 0.0F, 1.0F
                    });
        } else if (filterId == StringIds.shadeGreenMatrix) {
            // Same again, with ef in the second group's first, third and fourth positions.
            EffectChain chain = (EffectChain) effect;
            ColorMatrixEffect ec = (ColorMatrixEffect) chain.getFilters().get(1);
            float ef = interpolate(value, 0.0f, 1.0f);
            ec.setColorMatrix(new float[]{
                            1.0F, 0.0F, 0.0F, 0.0F,
                            ef, 1.0F, ef, ef,
                            0.0F, 0.0F, 1.0F, 0.0F,
                            0.0F, 0.0F, 0.0F, 1.0F
                    });

        } else if (filterId == StringIds.sketch) {
            // no adjustable parameters

        } else if (filterId == StringIds.pencil) {
            // no adjustable parameters

        } else if (filterId == StringIds.saturationOverlay) {
            // Index 0 is the SaturationEffect. At 50 the saturation is 1 + 9 × 0.5 = 5.5; the
            // overlay at index 1 keeps its bitmap.
            EffectChain chain = (EffectChain) effect;
            SaturationEffect ec = (SaturationEffect) chain.getFilters().get(0);
            ec.setSaturation(interpolate(value, 1.0f, 10.0f));

        } else if (filterId == StringIds.strokeVariant || filterId == StringIds.stroke ) {
            // no adjustable parameters

        } else if (filterId == StringIds.brightnessBlend) {
            // Index 0 is the BrightnessEffect; at 50 it gets 0.2 + 1.3 × 0.5 = 0.85.
            EffectChain chain = (EffectChain) effect;
            BrightnessEffect ec = (BrightnessEffect) chain.getFilters().get(0);
            ec.setBrightness(interpolate(value, 0.2f, 1.5f));


        } else if (filterId == StringIds.hue) {

            ((HueEffect) effect).setHue(interpolate(value, 0.0f, 360.0f));


        } else if (filterId == StringIds.invertedOverlay) {

            // The same index 0 lookup as brightnessBlend, with a wider top of 2.0.
            EffectChain chain = (EffectChain) effect;
            BrightnessEffect ec = (BrightnessEffect) chain.getFilters().get(0);
            ec.setBrightness(interpolate(value, 0.2f, 2.0f));


        } else if (filterId == StringIds.hueThreshold) {
            // At 50 the hue is 180.
            EffectChain chain = (EffectChain) effect;
            HueEffect ec = (HueEffect) chain.getFilters().get(0);
            ec.setHue(interpolate(value, 0.0f, 360.0f));

        } else if (filterId == StringIds.blurInvertDesaturate) {
            // At 0 the size is 2.5, below the 4.0 that createFilter sets.
            EffectChain chain = (EffectChain) effect;
            BoxBlurEffect ec = (BoxBlurEffect) chain.getFilters().get(0);
            ec.setBlurSize(interpolate(value, 2.5f, 7.0f));

        } else if (filterId == StringIds.blurInvertDilate) {
            // At 100 the size is 7.0.
            EffectChain chain = (EffectChain) effect;
            BoxBlurEffect ec = (BoxBlurEffect) chain.getFilters().get(0);
            ec.setBlurSize(interpolate(value, 1.5f, 7.0f));

        } else if (filterId == StringIds.radialBlur) {

            ((RadialBlurEffect) effect).setRadius(interpolate(value, 0.0f, 5.0f));
            ((RadialBlurEffect) effect).setStrength(interpolate(value, 0.0f, 5.0f));


        }  else if (filterId == StringIds.radialBlurVariant) {

            ((RadialBlurEffect) effect).setRadius(interpolate(value, 0.0f, 5.0f));
            ((RadialBlurEffect) effect).setStrength(interpolate(value, 0.0f, 5.0f));


        } else if (filterId == StringIds.pixelateBlurDesaturate) {
            // Index 1, because the PixelateEffect occupies index 0 in this chain. At 50 the size
            // is 2 + 10 × 0.5 = 7, matching createFilter's 7.0.
            EffectChain chain = (EffectChain) effect;
            GaussianBlurEffect ec = (GaussianBlurEffect) chain.getFilters().get(1);
            ec.setBlurSize(interpolate(value, 2f, 12f));

        } else if (filterId == StringIds.blurDesaturate) {
            // At 0 the size is 4, below createFilter's 7.0, which is reached near a slider of 27.
            EffectChain chain = (EffectChain) effect;
            GaussianBlurEffect ec = (GaussianBlurEffect) chain.getFilters().get(0);
            ec.setBlurSize(interpolate(value, 4f, 15f));

        } else if (filterId == StringIds.erodeDesaturate) {
            // At 50 the radius is 1.5 + 2.5 × 0.5 = 2.75.
            EffectChain chain = (EffectChain) effect;
            ErodeEffect ec = (ErodeEffect) chain.getFilters().get(0);
            ec.setRadius(interpolate(value, 1.5f, 4f));

        } else if (filterId == StringIds.toneBlue) {
            // Rebuilds the whole offset array with only the third value variable: −2.5 at 0, 1.8
            // at 100, passing createFilter's −0.7 near 42.
            float variable = interpolate(value, -2.5F, 1.8F);
            ((ColorMatrixEffect)effect).setColorOffset(new float[]{-2.45F ,-2.45F, variable, 0.0f});

        } else if (filterId == StringIds.toneGreen) {
            float variable = interpolate(value, -2.5F, 1.8F);
            ((ColorMatrixEffect)effect).setColorOffset(new float[]{-2.45F ,variable, -2.65F, 0.0f});

        } else if (filterId == StringIds.toneWarmGray) {
            // The three ranges each span 3.3 and start 0.1 apart, so the channel gaps never
            // change. At 0 the offsets are (−3.15, −3.25, −3.35); at one third, 1.1 above each
            // start, they give createFilter's (−2.05, −2.15, −2.25).
            float redOffset = interpolate(value, -3.15F, 0.15F);
            float greenOffset = interpolate(value, -3.25F, 0.05F);
            float blueOffset = interpolate(value, -3.35F, -0.05F);
            ((ColorMatrixEffect)effect).setColorOffset(new float[]{ redOffset, greenOffset,  blueOffset, 0.0f});

        } else if (filterId == StringIds.toneMagenta) {
           // One variable feeds both the first and third offsets, keeping them equal as in the
           // default.
           float  variable = interpolate(value, -2.5F, 1.8F);
            ((ColorMatrixEffect)effect).setColorOffset(new float[]{variable ,-2.45F, variable, 0.0f});

        } else if (filterId == StringIds.toneRed) {
            // The range spans 4.0, so 50 gives −2.5 + 2.0 = −0.5, createFilter's default.
            float  variable = interpolate(value, -2.5F, 1.5F);
            ((ColorMatrixEffect)effect).setColorOffset(new float[]{variable ,-2.45F, -2.5F, 0.0f});

        } else if (filterId == StringIds.toneYellow) {
            // Same range as toneRed, applied to the first two offsets; 50 reproduces the default.
            float  variable = interpolate(value, -2.5F, 1.5F);
            ((ColorMatrixEffect)effect).setColorOffset(new float[]{variable ,variable, -2.5F, 0.0f});

        } else  if (filterId == StringIds.blurBrightness) {
            // Index 0 is the blur, resized over 0.5 to 1.5.
            EffectChain chain = (EffectChain) effect;
            GaussianBlurEffect ec1 = (GaussianBlurEffect) chain.getFilters().get(0);
            ec1.setBlurSize(interpolate(value, 0.5f, 1.5f));

            // The threshold falls from 0.9 at 0 to 0.6 at 100.
            BrightnessEffect ec2 = (BrightnessEffect) chain.getFilters().get(1);
            ec2.setThreshold(1 - interpolate(value, 0.1f, 0.4f));

        } else if (filterId == StringIds.exposureBlurLuma) {
            // In this chain every range is centred on createFilter's value, so a slider of 50
            // reproduces the default: exposure 0.4, blur 2.75, intensity 0.4.
            EffectChain chain = (EffectChain) effect;
            ExposureEffect ec1 = (ExposureEffect) chain.getFilters().get(0);
            ec1.setExposure(interpolate(value, 0.3f, 0.5f));

            GaussianBlurEffect ec2 = (GaussianBlurEffect) chain.getFilters().get(1);
            ec2.setBlurSize(interpolate(value, 2.5f, 3.0f));

            // Index 2 is the third member added; the chain needs all three for this lookup.
            LumaBrightnessFilter ec3 = (LumaBrightnessFilter) chain.getFilters().get(2);
            ec3.setIntensity(interpolate(value, 0.3f, 0.5f));

        } else if (filterId == StringIds.exposureBlurGoldCrimson) {
            // At 50 the exposure is 0.75, the default; the blur default of 3.75 sits at only 10 on
            // its 3.5 to 6.0 range.
            EffectChain chain = (EffectChain) effect;
            ExposureEffect ec1 = (ExposureEffect) chain.getFilters().get(0);
            ec1.setExposure(interpolate(value, 0.5f, 1.0f));

            GaussianBlurEffect ec2 = (GaussianBlurEffect) chain.getFilters().get(1);
            ec2.setBlurSize(interpolate(value, 3.5f, 6.0f));

            // Index 2 again, the last of three members; 50 gives the default 0.75.
            GoldCrimsonFilter ec4 = (GoldCrimsonFilter) chain.getFilters().get(2);
            ec4.setIntensity(interpolate(value, 0.5f, 1.0f));

        } else if (filterId == StringIds.blurLuma) {
            // At 50 the intensity is 0.275, the default, while the blur is 1.75 against a default
            // of 1.74.
            EffectChain chain = (EffectChain) effect;

            GaussianBlurEffect ec1 = (GaussianBlurEffect) chain.getFilters().get(0);
            ec1.setBlurSize(interpolate(value, 1.6f, 1.9f));

            LumaBrightnessFilter ec2 = (LumaBrightnessFilter) chain.getFilters().get(1);
            ec2.setIntensity(interpolate(value, 0.2f, 0.35f));

        } else if (filterId == StringIds.exposureGreenBlack) {
            // Both ranges run 0.2 to 1.0, so both members always get the same value; 0.5 is
            // reached at 37.5.
            EffectChain chain = (EffectChain) effect;
            ExposureEffect ec1 = (ExposureEffect) chain.getFilters().get(0);
            ec1.setExposure(interpolate(value, 0.2f, 1.0f));

            GreenBlackFilter ec2 = (GreenBlackFilter) chain.getFilters().get(1);
            ec2.setIntensity(interpolate(value, 0.2f, 1.0f));

        } else if (filterId == StringIds.blurGreenBlack) {
            // Both defaults, 3.325 and 0.775, are the midpoints of their ranges.
            EffectChain chain = (EffectChain) effect;

            GaussianBlurEffect ec1 = (GaussianBlurEffect) chain.getFilters().get(0);
            ec1.setBlurSize(interpolate(value, 2.8f, 3.85f));

            GreenBlackFilter ec2 = (GreenBlackFilter) chain.getFilters().get(1);
            ec2.setIntensity(interpolate(value, 0.6f, 0.95f));

        } else if (filterId == StringIds.exposureGoldCrimson) {
            // Both ranges run 0.35 to 0.65, with the 0.5 default at the midpoint.
            EffectChain chain = (EffectChain) effect;
            ExposureEffect ec1 = (ExposureEffect) chain.getFilters().get(0);
            ec1.setExposure(interpolate(value, 0.35f, 0.65f));

            GoldCrimsonFilter ec4 = (GoldCrimsonFilter) chain.getFilters().get(1);
            ec4.setIntensity(interpolate(value, 0.35f, 0.65f));

        } else if (filterId == StringIds.blurGoldCrimson) {
            // The blur default of 3.75 lies at about 83 on this range, while the intensity default
            // of 0.75 lies at 50.
            EffectChain chain = (EffectChain) effect;

            GaussianBlurEffect ec1 = (GaussianBlurEffect) chain.getFilters().get(0);
            ec1.setBlurSize(interpolate(value, 2.5f, 4f));

            GoldCrimsonFilter ec4 = (GoldCrimsonFilter) chain.getFilters().get(1);
            ec4.setIntensity(interpolate(value, 0.5f, 1.0f));

        } else if (filterId == StringIds.blurBlueTeal) {
            // 50 gives 3.4 and 0.8, both createFilter's values.
            EffectChain chain = (EffectChain) effect;

            GaussianBlurEffect ec1 = (GaussianBlurEffect) chain.getFilters().get(0);
            ec1.setBlurSize(interpolate(value, 2.8f, 4f));

            BlueTealRampFilter ec4 = (BlueTealRampFilter) chain.getFilters().get(1);
            ec4.setIntensity(interpolate(value, 0.6f, 1.0f));

        } else  if (filterId == StringIds.blurThreeTone) {
            // Same ranges and defaults as blurBlueTeal.
            EffectChain chain = (EffectChain) effect;

            GaussianBlurEffect ec1 = (GaussianBlurEffect) chain.getFilters().get(0);
            ec1.setBlurSize(interpolate(value, 2.8f, 4f));

            ThreeToneFilter ec4 = (ThreeToneFilter) chain.getFilters().get(1);
            ec4.setIntensity(interpolate(value, 0.6f, 1.0f));

        } else if (filterId == StringIds.blurShadowLift) {
            // 50 gives 3.25 and 0.75, both defaults.
            EffectChain chain = (EffectChain) effect;

            GaussianBlurEffect ec1 = (GaussianBlurEffect) chain.getFilters().get(0);
            ec1.setBlurSize(interpolate(value, 2.5f, 4f));

            ShadowLiftEffect ec4 = (ShadowLiftEffect) chain.getFilters().get(1);
            ec4.setIntensity(interpolate(value, 0.5f, 1.0f));

        } else if (filterId == StringIds.blurChroma) {
            EffectChain chain = (EffectChain) effect;

            GaussianBlurEffect ec1 = (GaussianBlurEffect) chain.getFilters().get(0);
            ec1.setBlurSize(interpolate(value, 2.95f, 4f));

            ChromaEffect ec4 = (ChromaEffect) chain.getFilters().get(1);
            ec4.setIntensity(interpolate(value, 0.65f, 1.0f));


        } else if (filterId == StringIds.blurOrangeRamp) {
            // At 100 the blur is 4.0, slightly less than createFilter's 4.15.
            EffectChain chain = (EffectChain) effect;

            GaussianBlurEffect ec1 = (GaussianBlurEffect) chain.getFilters().get(0);
            ec1.setBlurSize(interpolate(value, 3.25f, 4f));

            OrangeRampFilter ec4 = (OrangeRampFilter) chain.getFilters().get(1);
            ec4.setIntensity(interpolate(value, 0.7f, 1.0f));

        } else if (filterId == StringIds.blurYellowRed) {
            // 50 gives 3.25 and 0.8, both defaults.
            EffectChain chain = (EffectChain) effect;

            GaussianBlurEffect ec1 = (GaussianBlurEffect) chain.getFilters().get(0);
            ec1.setBlurSize(interpolate(value, 2.5f, 4f));

            YellowRedRampFilter ec4 = (YellowRedRampFilter) chain.getFilters().get(1);
            ec4.setIntensity(interpolate(value, 0.6f, 1.0f));

        } else if (filterId == StringIds.blurGrain) {
            // At 0 both blur size and grain are zero.
            EffectChain chain = (EffectChain) effect;

            GaussianBlurEffect ec1 = (GaussianBlurEffect) chain.getFilters().get(0);
            ec1.setBlurSize(interpolate(value, 0f, 2f));

            // At 100 the grain is 0.10; createFilter's 0.06 corresponds to a slider of 60.
            GrainEffect ec2 = (GrainEffect) chain.getFilters().get(1);
            ec2.setGrainAmount(interpolate(value, 0f, 0.10f));

        } else if (filterId == StringIds.blurPinkNavy) {
            // 50 gives 3.1 and 0.79, both defaults.
            EffectChain chain = (EffectChain) effect;

            GaussianBlurEffect ec1 = (GaussianBlurEffect) chain.getFilters().get(0);
            ec1.setBlurSize(interpolate(value, 2.2f, 4f));

            PinkNavyFilter ec4 = (PinkNavyFilter) chain.getFilters().get(1);
            ec4.setIntensity(interpolate(value, 0.58f, 1.0f));

        } else if (filterId == StringIds.diffusionYellowOrange) {
            // 50 gives 2.6 and 0.64, both defaults.
            EffectChain chain = (EffectChain) effect;

            DiffusionEffect ec1 = (DiffusionEffect) chain.getFilters().get(0);
            ec1.setStrength(interpolate(value, 1.8f, 3.4f));

            YellowOrangeRampFilter ec4 = (YellowOrangeRampFilter) chain.getFilters().get(1);
            ec4.setIntensity(interpolate(value, 0.52f, 0.76f));

        } else if (filterId == StringIds.exposurePinkYellow) {
            // Both ranges run 0.3 to 0.8; a slider of 60 gives createFilter's 0.6 to each.
            EffectChain chain = (EffectChain) effect;
            ExposureEffect ec1 = (ExposureEffect) chain.getFilters().get(0);
            ec1.setExposure(interpolate(value, 0.3f, 0.8f));

            PinkYellowFilter ec4 = (PinkYellowFilter) chain.getFilters().get(1);
            ec4.setIntensity(interpolate(value, 0.3f, 0.8f));


        } else if (filterId == StringIds.blurPinkYellow) {
            // A slider of 62.5 reproduces the defaults 3.55 and 0.85.
            EffectChain chain = (EffectChain) effect;

            GaussianBlurEffect ec1 = (GaussianBlurEffect) chain.getFilters().get(0);
            ec1.setBlurSize(interpolate(value, 2.8f, 4f));

            PinkYellowFilter ec4 = (PinkYellowFilter) chain.getFilters().get(1);
            ec4.setIntensity(interpolate(value, 0.6f, 1.0f));

        }else   if (filterId == StringIds.blueTealRamp || filterId == StringIds.grayRamp) {
            ((ContrastEffect)effect).setIntensity(interpolate(value, 0.7f, 0.95f));

        }

        // The blueTealRamp and grayRamp branch just above casts to ContrastEffect, which works
        // only while both filter types are ContrastEffect subclasses. Ids without any branch, such
        // as monochrome, come back exactly as createFilter built them.
        return effect;

    }
    
    /**
     * Resolves a Uri to a filesystem path, or returns null. The Uri must have a scheme, since
     * equalsIgnoreCase is called on it directly.
     */
    public static String getPathFromUri(Context context, Uri imgUri) {
        
        String scheme = imgUri.getScheme();
        String path = null;
        
        Log.d("DEBUG", "scheme : " + scheme);
        Log.d("DEBUG", "URI Path : " + imgUri.getPath());
        
        // Each segment is checked: a path segment that starts with "content" marks the Uri for a
        // provider query even when the scheme is something else.
        List<String> data  = imgUri.getPathSegments();
        boolean file    = scheme.equalsIgnoreCase("file");  
        boolean content = scheme.equalsIgnoreCase("content");  
        
        for(String sig: data)  
        {  
            // A whole "file://" Uri carried as one segment; its path follows the 7 characters.
            if(sig.startsWith("file://"))  
            {  
                return sig.substring(7);  
            }  
            else if(sig.startsWith("content"))  
            {  
                content = true;  
            }  
            
            Log.d("DEBUG", "Path Segments : " + sig);
        }  
        
        // For file Uris the path component is already the filesystem path.
        if(file){  
            path = imgUri.getPath();  
        } else if(content) {  
            // Asks the provider for its DATA column, which holds a file path when the provider
            // fills it.
            final String[] projection = new String[] { MediaStore.MediaColumns.DATA };   
            Cursor cursor = context.getContentResolver().query(imgUri, projection, null, null, null);  
            
            Log.d("DEBUG", "Cursor : " + cursor);
            
            // No cursor or no rows means no path can be found, so null is returned after closing
            // any cursor.
            if (cursor == null || cursor.getCount() == 0) {
                if (cursor != null) cursor.close();
                return null;
            }
            
            // getColumnIndexOrThrow throws IllegalArgumentException when the provider does not
            // expose DATA. Only the first row is read.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);  
            cursor.moveToFirst();  
            path = cursor.getString(column_index);  
            cursor.close();
        }  
        
        // Null when the Uri was neither a file nor a content Uri, or when the provider left DATA
        // empty.
        return path;
    }
    
    /**
     * Creates the renderer on first use with the context given then. Contexts passed on later
     * calls are ignored.
     */
    private static GlRenderer getRenderer(Context appContext) {
        if (renderer == null)
            renderer = new GlRenderer(appContext);
        
        return renderer;
    }
    
  /**
  * Load an immutable Bitmap from the given Uri and reduce it to the appropriate 
  * size. Downsampling is used to scale the Bitmap down to the requested size 
  * with minimal use of memory.
  * @param uri The Uri from which to obtain the data.
  * @param maxWidth The maximum target width 
  * @param maxHeight The maximum target height 
  * @return The immutable Bitmap, or null if the Uri could not be opened.
  * @throws IOException
  */
  public static Bitmap loadSampledBitmap(Context appContext, Uri uri, int maxWidth, int maxHeight) throws IOException {
      
      Log.d("inside get small ", "inside get small");

      Bitmap result = null;
      InputStream in = null;

      in = appContext.getContentResolver().openInputStream(uri);

      // openInputStream can return null, in which case no decode is attempted and null is
      // returned.
      if (in != null) {

          // Pass 1: Get the Bitmap dimensions
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
          // filled, and the stream is consumed.
          BitmapFactory.decodeStream(in, null, options);
          // The stream is closed and reopened below, because the bounds pass has already read it.
          in.close();
          
          Log.d("Original Bitmap", "HIt : " + options.outHeight + " Wid : " + options.outWidth);

          // Sampling applies only when both dimensions reach their limits. Example: 800×3000
          // against 1000×1000 is decoded at full size because the width is under 1000.
          if(options.outWidth <  maxWidth || options.outHeight < maxHeight){
              options.inSampleSize = 1;
          } else {
              options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
          }

          options.inJustDecodeBounds = false;
          
          in = appContext.getContentResolver().openInputStream(uri);
          // The same options now decode pixels at the chosen sample size. The result is null if
          // the data cannot be decoded.
          result = BitmapFactory.decodeStream(in, null, options);
          in.close();
      }
      return result;
  }
  
  public static Bitmap loadSampledBitmapFromFile(String filePath, int maxWidth, int maxHeight){
      
      Log.d("inside get small ", "inside get small");

      // Pass 1: Get the Bitmap dimensions
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // If the file is missing or undecodable, outWidth stays −1, which is below any positive
      // limit, so the size is 1 and the second decode also returns null.
      BitmapFactory.decodeFile(filePath, options);
      
      Log.d("Original Bitmap", "HIt : " + options.outHeight + " Wid : " + options.outWidth);

      if(options.outWidth <  maxWidth || options.outHeight < maxHeight){
          options.inSampleSize = 1;
      } else {
          // Example: a 4000×3000 file with 1000×1000 limits gets size 4 from calculateInSampleSize
          // and decodes to 1000×750.
          options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
      }

      options.inJustDecodeBounds = false;
      
      return BitmapFactory.decodeFile(filePath, options);
  }
  
  /**
   * With details true it opens this app's store listing; otherwise it opens a publisher search. It
   * tries the market scheme first and falls back to a web address.
   */
  public static void openAppPage(Context context, boolean details) {
      
      String storeUrl = "";
      // Any exception, whether a missing store app or a failed startActivity, moves to the web
      // fallback.
      try 
      {
          // Throws if the Play Store app is not installed.
          context.getPackageManager().getPackageInfo("com.android.vending", 0);

          // The listing id is the package of MainActivity.
          if(details)
              storeUrl = "market://details?id=" + MainActivity.class.getPackage().getName();
          else
              storeUrl = "market://search?q=pub:Sample+Developer";

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
        // NEW_TASK lets this start from a non-activity context; NEW_DOCUMENT gives the store its
        // own entry in recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        context.startActivity(intent);
      }
      catch(Exception anfe)
      {
          // If no app can handle the web address, startActivity throws here and the exception
          // reaches the caller.
          if(details)
              storeUrl = "https://play.google.com/store/apps/details?id=" + MainActivity.class.getPackage().getName();
          else
              storeUrl = "http://play.google.com/store/search?q=pub:Sample+Developer";

          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
          context.startActivity(intent);
      }
  }
  
  /**
   * Maps a 0–100 progress linearly onto minValue to maxValue. The multiplication runs before the
   * division. Example: (25, 2, 6) gives 4 × 25 / 100 + 2 = 3. Progress outside 0–100 extrapolates.
   */
  protected static float interpolate(int progress, float minValue, float maxValue) {

      float range = maxValue - minValue;
      float value = range * progress/100f;
      value+= minValue;

      return value;
  }
  
  /**
   * Writes the bitmap as a JPEG into the public Pictures directory under appName and reports the
   * resulting content Uri through callback once the media scan completes. On any exception,
   * callback receives null.
   */
  public static void saveImageToGallery(String appName, String fileName, Bitmap fileTobeSaved, Context context, UriListener callback){
      File file = null;
       // Get the directory for the user's public pictures directory.
       File path = Environment.getExternalStoragePublicDirectory(
               Environment.DIRECTORY_PICTURES);
       
       Log.d("DEBUG", "Save Image Clicked " + path + "   " + path.exists());
        
       // appName becomes a subfolder of Pictures, and fileName is used as given, including any
       // extension.
       file = new File(path, appName + "/" + fileName);
       
       Log.d("DEBUG", "File path " + file + "  " + file.exists());
       
       try {
           OutputStream out;
           // make sure the Pictures directory exists.
           file.getParentFile().mkdirs();
           // An existing file at this path is overwritten.
           out = new FileOutputStream(file);
           // JPEG at quality 80; any transparency in the bitmap is not kept.
           fileTobeSaved.compress(Bitmap.CompressFormat.JPEG, 80, out);
           out.close();
           
           // Tell the media scanner about the new file so that it is
           // immediately available to the user.
           MediaScannerConnection.scanFile(context, new String[] { file.toString() }, null,
                   new MediaScannerConnection.OnScanCompletedListener() {
                       @Override
                       public void onScanCompleted(String path, Uri uri) {
                        // callback is optional. The Uri handed to it is null if the scanner could
                        // not register the file.
                        if(callback != null){
                            callback.onUriReady(uri);
                        }
                                      
                       }
                   });
           
           // Save the path and type of the image in a ContentValues map.  
           ContentValues values = new ContentValues();
           // The DATA column stores the absolute path of the file just written.
           values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
           values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

           // Get a handle to the Applications ContentResolver.  
           ContentResolver cr = context.getContentResolver();
           // Insert a row into the MediaStore.Images table. The resulting Uri indicates the location of the inserted row.   
           // From API 29 the media store refuses a _data path, and the scan above registers the file.
           if (android.os.Build.VERSION.SDK_INT < 29)
               cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
           
       } catch(Exception e) {
           e.printStackTrace();
           Log.e("ERROR", "" + e);
           // The error path also notifies callback, with null, so a caller waiting for a Uri gets
           // an answer.
           if(callback != null){
               callback.onUriReady(null);
           }
       }
  }
   
  /**
   * Shows a message whose only button closes the dialog and finishes the activity. Cancelling with
   * back or an outside touch dismisses the dialog without running that listener, so the activity
   * stays open.
   */
  public static void showMessageDialog(final Activity activity, final String errorMessage) {
      AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

      // Setting Dialog Message
      alertDialog.setMessage(errorMessage);

      
      // The button label is fixed text, not a string resource.
      alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              activity.finish();
          }
      });
      
      alertDialog.show();
  }
   

  /**
   * The point radius away from centre at angleDeg, measured clockwise from straight up (screen y
   * grows downward). Angle 0 gives (cx, cy - radius) and 90 gives (cx + radius, cy).
   */
  public static android.graphics.PointF pointOnCircle(float radius, float angleDeg, android.graphics.PointF centre) {
      double a = Math.toRadians(angleDeg);
      // sin drives x and minus cos drives y, so angle 0 points up and angles grow clockwise on a
      // y-down screen. Example: radius 10, angle 180, centre (50, 50) gives (50, 60).
      return new android.graphics.PointF((float) (centre.x + radius * Math.sin(a)), (float) (centre.y - radius * Math.cos(a)));
  }

  /**
   * Signed angle in radians, in (-pi, pi], that turns the ray from (cx, cy) through (x1, y1) onto
   * the ray through (x2, y2). Positive is clockwise on screen, the sense of View rotation.
   */
  public static double angleBetween(double x1, double y1, double x2, double y2, double cx, double cy) {
      // a and b are the two points as vectors from the centre.
      double ax = x1 - cx, ay = y1 - cy, bx = x2 - cx, by = y2 - cy;
      // The cross product gives the sine part and the dot product the cosine part, both scaled by
      // the same lengths, so atan2 yields the signed angle. Example: a = (1, 0), b = (0, 1) gives
      // atan2(1, 0) = π/2, clockwise on screen because y grows downward. If either point lies on
      // the centre, atan2(0, 0) returns 0.
      return Math.atan2(ax * by - ay * bx, ax * bx + ay * by);
  }

  /**
   * Decodes a drawable resource, sampled down like loadSampledBitmap when it is at least
   * maxWidth x maxHeight. A size of 0 or less (a view not yet measured) decodes it whole.
   */
  public static Bitmap decodeSampledBitmap(android.content.res.Resources res, int resId, int maxWidth, int maxHeight) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // This bounds-only pass reads the resource's size without allocating pixels.
      BitmapFactory.decodeResource(res, resId, options);
      // Example: a 3000×2000 drawable with limits 1000×1000 gets size 3 from
      // calculateInSampleSize, which BitmapFactory rounds down to 2.
      if (maxWidth <= 0 || maxHeight <= 0 || options.outWidth < maxWidth || options.outHeight < maxHeight) {
          options.inSampleSize = 1;
      } else {
          options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
      }
      options.inJustDecodeBounds = false;
      // The same options decode the pixels at the chosen size.
      return BitmapFactory.decodeResource(res, resId, options);
  }

  /**
   * Degrees clockwise that an image with this EXIF orientation must be turned to stand upright.
   */
  public static int exifOrientationToRotation(int exifOrientation) {
      // Only the three pure rotations map to a nonzero angle. Normal, undefined and the mirrored
      // orientations all return 0, so mirroring is not handled here.
      switch (exifOrientation) {
          case android.media.ExifInterface.ORIENTATION_ROTATE_90:
              return 90;
          case android.media.ExifInterface.ORIENTATION_ROTATE_180:
              return 180;
          case android.media.ExifInterface.ORIENTATION_ROTATE_270:
              return 270;
          default:
              return 0;
      }
  }

  /**
   * Writes the bitmap as a PNG (keeping transparency) to dir/crop.png, replacing the last one, and
   * returns its path, or null when it could not be written.
   */
  public static String saveBitmap(Bitmap bitmap, File dir, Context context) {
      // The file name is fixed, so each call replaces the previous crop.
      File file = new File(dir, "crop.png");
      // The result of mkdirs is not checked. If the directory cannot be created, FileOutputStream
      // throws and the method returns null.
      dir.mkdirs();
      // try-with-resources closes the stream whether compress succeeds or throws.
      try (OutputStream out = new FileOutputStream(file)) {
          // PNG is lossless, so the quality value of 100 does not change the output. A false
          // result from compress gives null rather than a path.
          return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : null;
      } catch (IOException e) {
          Log.e("ERROR", "" + e);
          // Only IOException is caught; other exceptions propagate to the caller.
          return null;
      }
  }
}
