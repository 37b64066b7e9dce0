/*
 * Builds a shader that maps each colour through a 4x4 matrix plus an offset and blends the result
 * with the original. The constructor stores the intensity and the caller's arrays. onInit looks up
 * the three uniform locations and onInitialized uploads all three. Only the matrix and the offset
 * have setters, so intensity keeps its constructor value.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Colour matrix: output channel i (r, g, b, a) is the sum over j of matrix[4 * i + j] times input
 * channel j, plus offset[i]. The intensity mixes the original (0) with the result (1).
 */
public class ColorMatrixEffect extends PassthroughEffect {

    private int intensityLocation = -1;
    private int matrixLocation = -1;
    private int offsetLocation = -1;
    private float intensity;
    private float[] colorMatrix;
    private float[] colorOffset;

    /**
     * Uses a zero offset, so the matrix alone shapes the result.
     */
    public ColorMatrixEffect(float intensity, float[] colorMatrix) {
        this(intensity, colorMatrix, new float[]{0.0f, 0.0f, 0.0f, 0.0f});
    }

    /**
     * Alpha is mapped too, since it is channel 3 of the vector. The mix happens before the clamp,
     * so intensity 0.5 lands halfway between the original and mapped values, and only then is the
     * result held to 0..1.
     */
    public ColorMatrixEffect(float intensity, float[] colorMatrix, float[] colorOffset) {
        // The matrix is uploaded column by column, so column i holds entries 4i..4i+3 and the
        // colour as a row vector times the matrix gives each output channel's sum.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform mediump float intensity;\n" +
                " uniform mediump mat4 colorMatrix;\n" +
                " uniform mediump vec4 colorOffset;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     mediump vec4 mapped = textureColor * colorMatrix + colorOffset;\n" +
                "     gl_FragColor = clamp(mix(textureColor, mapped, intensity), 0.0, 1.0);\n" +
                " }");
        // The arrays are held by reference, so the uniforms change only when a setter or
        // onInitialized uploads them again.
        this.intensity = intensity;
        this.colorMatrix = colorMatrix;
        this.colorOffset = colorOffset;
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "colorMatrix");
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "colorOffset");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(intensityLocation, intensity);
        setColorMatrix(colorMatrix);
        setColorOffset(colorOffset);
    }

    /**
     * Expects 16 entries, where entry 4i + j weights input channel j in output channel i; the
     * identity matrix leaves colours unchanged.
     */
    public void setColorMatrix(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
        setUniformMatrix4f(matrixLocation, this.colorMatrix);
    }

    public void setColorOffset(float[] colorOffset) {
        this.colorOffset = colorOffset;
        setFloatVec4(offsetLocation, this.colorOffset);
    }
}
