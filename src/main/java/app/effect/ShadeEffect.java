/*
 * Shades in one fragment pass driven by three uniforms. hatchScale is worked out once from the
 * source bitmap's size, and coloured is fixed at construction. intensity can change through
 * setIntensity. onInitialized queues all three, intensity from its field, so a rebuilt program
 * gets the current values. The two-argument constructor gives grey output at intensity 1.5.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Pencil shading: the image is redrawn on white paper with a light base tone plus up to three
 * layers of diagonal hatching, more layers where the photo is darker. Intensity scales how dark
 * the shading gets (at 1.5 black gets full shading, at 0 the paper stays blank). In colour the shading sets the
 * brightness and the photo keeps its hues; otherwise the result is grey. The hatching spacing
 * follows the source bitmap's size.
 */
public class ShadeEffect extends PassthroughEffect {

    private int hatchScaleLocation = -1;
    private int intensityLocation = -1;
    private int colouredLocation = -1;
    private final float[] hatchScale;
    private final boolean coloured;
    private float intensity;

    public ShadeEffect(Context context, Bitmap source) {
        this(context, source, false, 1.5f);
    }

    public ShadeEffect(Context context, Bitmap source, boolean coloured, float intensity) {
        // dark is 1 − luma, scaled by intensity/1.5 and clamped. Hatch lines cover the 20% of each
        // period where the fract is below 0.2. The layers fade in over dark 0.2–0.4, 0.45–0.65 and
        // 0.7–0.9. Black at 1.5 gives 0.65 on bare paper, 0.2 on one line and 0 where lines cross.
        // In colour every channel shifts by shade − luma, so the luma becomes shade before the
        // clamp.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform highp vec2 hatchScale;\n" +
                " uniform mediump float intensity;\n" +
                " uniform lowp float coloured;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     float luma = dot(textureColor.rgb, vec3(0.2126, 0.7152, 0.0722));\n" +
                "     float dark = clamp((1.0 - luma) * intensity / 1.5, 0.0, 1.0);\n" +
                "     vec2 p = textureCoordinate * hatchScale;\n" +
                "     float rising = step(fract(p.x + p.y), 0.2);\n" +
                "     float falling = step(fract(p.x - p.y), 0.2);\n" +
                "     float between = step(fract(p.x + p.y + 0.5), 0.2);\n" +
                "     float shade = 1.0 - 0.35 * dark;\n" +
                "     shade -= 0.45 * rising * smoothstep(0.2, 0.4, dark);\n" +
                "     shade -= 0.45 * falling * smoothstep(0.45, 0.65, dark);\n" +
                "     shade -= 0.45 * between * smoothstep(0.7, 0.9, dark);\n" +
                "     shade = max(shade, 0.0);\n" +
                "     vec3 tinted = clamp(textureColor.rgb + vec3(shade - luma), 0.0, 1.0);\n" +
                "     gl_FragColor = vec4(mix(vec3(shade), tinted, coloured), textureColor.w);\n" +
                " }");
        // One hatch period every 1/120 of the shorter side, but never under 4 pixels.
        float spacing = Math.max(4.0f, Math.min(source.getWidth(), source.getHeight()) / 120.0f);
        // 3000x2000 gives a spacing of 16.7 and hatchScale (180, 120) periods across the image;
        // 400x300 hits the 4-pixel floor and gives (100, 75).
        this.hatchScale = new float[]{source.getWidth() / spacing, source.getHeight() / spacing};
        this.coloured = coloured;
        this.intensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        hatchScaleLocation = GLES20.glGetUniformLocation(getProgram(), "hatchScale");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        colouredLocation = GLES20.glGetUniformLocation(getProgram(), "coloured");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloatVec2(hatchScaleLocation, hatchScale);
        setFloat(colouredLocation, coloured ? 1.0f : 0.0f);
        setIntensity(intensity);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, this.intensity);
    }
}
