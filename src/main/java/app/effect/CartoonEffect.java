/*
 * Builds an edge-aware posterise shader and feeds it the source bitmap's pixel step and an outline
 * switch. Both are fixed at construction: the constructor reads the bitmap's size, onInit finds
 * the uniform locations, and onInitialized uploads the two values. There are no setters, so
 * changing either value takes a new instance.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Cartoon: colours are posterised to six levels per channel and, when outlines are on, edges
 * found with a Sobel operator on the luma are drawn in black. The source bitmap's size gives the
 * pixel step of the edge detection.
 */
public class CartoonEffect extends PassthroughEffect {

    private int texelLocation = -1;
    private int outlineLocation = -1;
    private final float[] texelSize;
    private final boolean outlines;

    public CartoonEffect(Context context, Bitmap source, boolean outlines) {
        // Rounding channel × 5 gives steps of 0.2, which is six levels from 0 to 1; 0.33 becomes
        // floor(2.15) / 5 = 0.4. The smoothstep turns edge strengths from 0.25 to 0.5 into 0..1
        // darkening, and outlines 0 zeroes it.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform highp vec2 sourceTexelSize;\n" +
                " uniform lowp float outlines;\n" +
                " \n" +
                SketchEffect.SOBEL_EDGE +
                " void main()\n" +
                " {\n" +
                "     vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     float edge = smoothstep(0.25, 0.5, sobelEdge(sourceTexelSize)) * outlines;\n" +
                "     vec3 posterised = floor(textureColor.rgb * 5.0 + 0.5) / 5.0;\n" +
                "     gl_FragColor = vec4(posterised * (1.0 - edge), textureColor.w);\n" +
                " }");
        this.texelSize = new float[]{1.0f / source.getWidth(), 1.0f / source.getHeight()};
        this.outlines = outlines;
    }

    @Override
    public void onInit() {
        super.onInit();
        texelLocation = GLES20.glGetUniformLocation(getProgram(), "sourceTexelSize");
        outlineLocation = GLES20.glGetUniformLocation(getProgram(), "outlines");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloatVec2(texelLocation, texelSize);
        setFloat(outlineLocation, outlines ? 1.0f : 0.0f);
    }
}
