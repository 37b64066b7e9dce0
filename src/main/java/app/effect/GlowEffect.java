/*
 * Builds a one-pass glow shader and feeds it two float uniforms, located in onInit and uploaded
 * from the stored values in onInitialized. The constructor takes no arguments, so values other
 * than the defaults come only through the setters.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Glow: a soft copy of the image, weighted toward its bright parts, is screened over it. The copy
 * averages a 7x7 grid reaching scale (in texture units, 0.01 = 1% of the image) on each side, each
 * sample weighted exp(-distance^2 / exponent), so a larger exponent spreads the glow further.
 */
public class GlowEffect extends PassthroughEffect {

    private int scaleLocation = -1;
    private int exponentLocation = -1;
    /**
     * These defaults make the spread nearly flat: a sample 0.02 from the centre has weight
     * exp(−0.0004 / 0.004) = exp(−0.1) ≈ 0.9.
     */
    private float scale = 0.02f;
    private float exponent = 0.004f;

    public GlowEffect() {
        // Squaring the soft colour favours bright areas: 0.9 gives 0.81, but 0.5 gives only 0.25.
        // The screen formula 1 − (1 − a)(1 − b) can only raise channels, so the result is never
        // darker than the input. The max(..., 1.0e-6) keeps exponent 0 from dividing by zero.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform highp float scale;\n" +
                " uniform highp float exponent;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     vec3 sum = vec3(0.0);\n" +
                "     float total = 0.0;\n" +
                "     for (int y = -3; y <= 3; y++) {\n" +
                "         for (int x = -3; x <= 3; x++) {\n" +
                "             vec2 offset = vec2(float(x), float(y)) * (scale / 3.0);\n" +
                "             float weight = exp(-dot(offset, offset) / max(exponent, 1.0e-6));\n" +
                "             sum += weight * texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n" +
                "             total += weight;\n" +
                "         }\n" +
                "     }\n" +
                "     vec3 soft = sum / total;\n" +
                "     vec3 glow = soft * soft;\n" +
                "     gl_FragColor = vec4(vec3(1.0) - (vec3(1.0) - textureColor.rgb) * (vec3(1.0) - glow), textureColor.w);\n" +
                " }");
    }

    @Override
    public void onInit() {
        super.onInit();
        scaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
        exponentLocation = GLES20.glGetUniformLocation(getProgram(), "exponent");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setScale(scale);
        setExponent(exponent);
    }

    public void setScale(float scale) {
        this.scale = scale;
        setFloat(scaleLocation, this.scale);
    }

    public void setExponent(float exponent) {
        this.exponent = exponent;
        setFloat(exponentLocation, this.exponent);
    }
}
