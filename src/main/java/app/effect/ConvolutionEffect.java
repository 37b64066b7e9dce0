/*
 * Runs a 3x3 kernel over the image in one pass, with either the built-in shader or one passed in.
 * onInit looks up the kernel and step uniforms, and onInitialized uploads the stored kernel and
 * the step. Every output size change recomputes the step, because it is one line size expressed in
 * texture units.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * 3x3 convolution of the colour channels; alpha is kept. The kernel is given row by row, top row
 * first, and the line size scales the distance between the sampled pixels (1 = neighbouring
 * pixels). A shader given to the (String) constructor can use the same uniforms:
 * convolutionMatrix (mat3, column i = kernel row i) and texelStep (one step, in texture units).
 */
public class ConvolutionEffect extends PassthroughEffect {

    /**
     * Sample (col, row) is offset by col − 1 and row − 1 steps and weighted by
     * convolutionMatrix[row][col], which is kernel entry 3 × row + col; sums are clamped to 0..1.
     */
    private static final String CONVOLUTION_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform mediump mat3 convolutionMatrix;\n" +
            " uniform highp vec2 texelStep;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     vec3 sum = vec3(0.0);\n" +
            "     for (int row = 0; row < 3; row++) {\n" +
            "         for (int col = 0; col < 3; col++) {\n" +
            "             vec2 offset = vec2(float(col - 1), float(row - 1)) * texelStep;\n" +
            "             sum += convolutionMatrix[row][col] * texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n" +
            "         }\n" +
            "     }\n" +
            "     gl_FragColor = vec4(clamp(sum, 0.0, 1.0), textureColor.w);\n" +
            " }";

    private int matrixLocation = -1;
    private int texelStepLocation = -1;
    /**
     * The default kernel is the identity: only the centre weight is 1, so the image passes
     * unchanged.
     */
    private float[] kernel = {0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f};
    private float lineSize = 1.0f;

    public ConvolutionEffect() {
        this(CONVOLUTION_FRAGMENT_SHADER);
    }

    public ConvolutionEffect(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "convolutionMatrix");
        texelStepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setKernel(kernel);
        updateTexelStep();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateTexelStep();
    }

    public void setKernel(float[] kernel) {
        this.kernel = kernel;
        setUniformMatrix3f(matrixLocation, this.kernel);
    }

    public void setLineSize(float lineSize) {
        this.lineSize = lineSize;
        updateTexelStep();
    }

    /**
     * Skipped while the output size is still 0, which also keeps the division from producing
     * infinities; the stored line size is applied on the next size change. Example: line size 2 on
     * a 1000 × 500 output gives a step of (0.002, 0.004).
     */
    private void updateTexelStep() {
        if (getOutputWidth() > 0 && getOutputHeight() > 0) {
            setFloatVec2(texelStepLocation, new float[]{lineSize / getOutputWidth(), lineSize / getOutputHeight()});
        }
    }
}
