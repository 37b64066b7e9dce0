/*
 * Builds a single-pass box blur shader and feeds it two float uniforms. The constructor only
 * stores the initial blur size. onInit looks up the uniform locations in the linked program, and
 * onInitialized then pushes the stored blur size and bias, so values set before initialisation
 * still reach the shader. Each setter stores a value and uploads it, which keeps the field and the
 * uniform in step.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Box blur: the plain average of a 7x7 grid spread over blurSize pixels on each side, with bias
 * added to every channel of the result (negative darkens, positive lightens).
 */
public class BoxBlurEffect extends PassthroughEffect {

    private int blurSizeLocation = -1;
    private int biasLocation = -1;
    private float blurSize;
    /**
     * Defaults to 0, which leaves the averaged colour as it is.
     */
    private float bias;

    public BoxBlurEffect() {
        this(1.0f);
    }

    public BoxBlurEffect(float blurSize) {
        // Each grid step is blurSize / 3 pixels, so the outer samples sit blurSize pixels away;
        // blurSize 6 samples every 2 pixels out to 6. The result is clamped, so bias cannot push
        // channels outside 0..1, and alpha comes from the centre pixel.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform highp vec2 texelSize;\n" +
                " uniform highp float blurSize;\n" +
                " uniform mediump float bias;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     vec3 sum = vec3(0.0);\n" +
                "     for (int y = -3; y <= 3; y++) {\n" +
                "         for (int x = -3; x <= 3; x++) {\n" +
                "             sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * (blurSize / 3.0) * texelSize).rgb;\n" +
                "         }\n" +
                "     }\n" +
                "     gl_FragColor = vec4(clamp(sum / 49.0 + bias, 0.0, 1.0), textureColor.w);\n" +
                " }");
        this.blurSize = blurSize;
    }

    @Override
    public void onInit() {
        super.onInit();
        blurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "blurSize");
        biasLocation = GLES20.glGetUniformLocation(getProgram(), "bias");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBlurSize(blurSize);
        setBias(bias);
    }

    public void setBias(float bias) {
        this.bias = bias;
        setFloat(biasLocation, this.bias);
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        // Three grid steps reach blurSize pixels.
        setFloat(blurSizeLocation, this.blurSize);
    }
}
