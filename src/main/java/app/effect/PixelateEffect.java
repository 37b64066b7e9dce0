/*
 * Snaps each pixel's texture coordinate to the centre of its block and samples there, using
 * texelSize from the base class. pixelSize is kept in a field and queued again in onInitialized,
 * so it survives a program rebuild.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Pixelate: the image becomes square blocks of pixelSize by pixelSize pixels, each filled with the
 * colour at its centre. Sizes of 1 or less leave the image unchanged.
 */
public class PixelateEffect extends PassthroughEffect {

    private int pixelSizeLocation = -1;
    private int pixelSize = 1;

    public PixelateEffect() {
        // Blocks are measured in texture space. At 1000 pixels wide with pixelSize 10, blockSize
        // is 0.01, so x 0.0234 goes to floor(2.34) + 0.5 = 2.5 and is sampled at 0.025.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform highp vec2 texelSize;\n" +
                " uniform highp float pixelSize;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     highp vec2 blockSize = max(pixelSize, 1.0) * texelSize;\n" +
                "     highp vec2 blockCentre = (floor(textureCoordinate / blockSize) + 0.5) * blockSize;\n" +
                "     gl_FragColor = texture2D(inputImageTexture, blockCentre);\n" +
                " }");
    }

    @Override
    public void onInit() {
        super.onInit();
        pixelSizeLocation = GLES20.glGetUniformLocation(getProgram(), "pixelSize");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setPixelSize(pixelSize);
    }

    public void setPixelSize(int pixelSize) {
        this.pixelSize = pixelSize;
        setFloat(pixelSizeLocation, this.pixelSize);
    }
}
