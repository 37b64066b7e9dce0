/*
 * Builds a shader that scales colour and then pushes bright pixels toward white, and feeds it two
 * float uniforms. Constructor values are only stored. onInit finds the uniform locations and
 * onInitialized uploads the stored brightness and threshold; after that, each setter stores and
 * uploads in one call.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Brightness: multiplies the colour by brightness (1 leaves it unchanged). Pixels whose resulting
 * luma is above threshold are then carried toward white, fully so at luma 1; the default threshold
 * 1 leaves them alone.
 */
public class BrightnessEffect extends PassthroughEffect {

    private int brightnessLocation = -1;
    private int thresholdLocation = -1;
    private float brightness;
    /**
     * The default of 1 disables the whitening, because luma never exceeds 1: the colour is capped
     * at 1 and the luma weights sum to 1.
     */
    private float threshold = 1.0f;

    public BrightnessEffect() {
        this(1.0f);
    }

    public BrightnessEffect(float brightness) {
        // The max(..., 0.001) keeps threshold 1 from dividing by zero. Example: threshold 0.8 and
        // luma 0.9 give toWhite = 0.1 / 0.2 = 0.5, so the colour moves halfway to white.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform mediump float brightness;\n" +
                " uniform mediump float threshold;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     mediump vec3 c = min(textureColor.rgb * brightness, vec3(1.0));\n" +
                "     mediump float luma = dot(c, vec3(0.2126, 0.7152, 0.0722));\n" +
                "     mediump float toWhite = clamp((luma - threshold) / max(1.0 - threshold, 0.001), 0.0, 1.0);\n" +
                "     gl_FragColor = vec4(mix(c, vec3(1.0), toWhite), textureColor.w);\n" +
                " }");
        this.brightness = brightness;
    }

    @Override
    public void onInit() {
        super.onInit();
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        thresholdLocation = GLES20.glGetUniformLocation(getProgram(), "threshold");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBrightness(brightness);
        setThreshold(threshold);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        setFloat(brightnessLocation, this.brightness);
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
        setFloat(thresholdLocation, this.threshold);
    }
}
