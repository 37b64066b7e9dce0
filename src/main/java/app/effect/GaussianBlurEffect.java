/*
 * Builds a single-pass Gaussian blur shader and feeds it the blur size. The uniform is located in
 * onInit and uploaded from the stored value in onInitialized, and setBlurSize stores and uploads
 * together.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Gaussian blur: a 9x9 grid of samples reaching blurSize pixels on each side, weighted with a
 * Gaussian whose sigma is half the blur size. Size 0 leaves the image unchanged.
 */
public class GaussianBlurEffect extends PassthroughEffect {

    private int blurSizeLocation = -1;
    private float blurSize;

    public GaussianBlurEffect() {
        this(1.0f);
    }

    public GaussianBlurEffect(float blurSize) {
        // The weight exp(−d² / 8) on grid distance d is a Gaussian with sigma 2 grid steps. Each
        // step is blurSize / 4 pixels, so blurSize 8 samples every 2 pixels with sigma 4 pixels.
        // Dividing by the summed weights keeps overall brightness, and size 0 samples the same
        // pixel 81 times.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform highp vec2 texelSize;\n" +
                " uniform highp float blurSize;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     vec3 sum = vec3(0.0);\n" +
                "     float total = 0.0;\n" +
                "     for (int y = -4; y <= 4; y++) {\n" +
                "         for (int x = -4; x <= 4; x++) {\n" +
                "             vec2 grid = vec2(float(x), float(y));\n" +
                "             float weight = exp(-dot(grid, grid) / 8.0);\n" +
                "             sum += weight * texture2D(inputImageTexture, textureCoordinate + grid * (blurSize / 4.0) * texelSize).rgb;\n" +
                "             total += weight;\n" +
                "         }\n" +
                "     }\n" +
                "     gl_FragColor = vec4(sum / total, textureColor.w);\n" +
                " }");
        // Only stored here, because the uniform location exists only after onInit.
        this.blurSize = blurSize;
    }

    @Override
    public void onInit() {
        super.onInit();
        blurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "blurSize");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBlurSize(blurSize);
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        // Four grid steps reach blurSize pixels; sigma is two steps.
        setFloat(blurSizeLocation, this.blurSize);
    }
}
