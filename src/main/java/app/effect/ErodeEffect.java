/*
 * Builds a min-filter shader from the shared morphology source that DilateEffect also uses. It
 * feeds the shader a radius uniform, located in onInit and uploaded through setRadius in
 * onInitialized.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Erode: each channel becomes its minimum over a disc of the given radius in pixels, so dark
 * areas grow and thin light lines vanish. Radius 0 leaves the image unchanged. Radii above 5 are
 * sampled on a coarser 11x11 grid.
 */
public class ErodeEffect extends PassthroughEffect {

    private int radiusLocation = -1;
    private float radius;

    public ErodeEffect() {
        this(1.0f);
    }

    public ErodeEffect(float radius) {
        super(NO_FILTER_VERTEX_SHADER, morphologyShader("min"));
        this.radius = radius;
    }

    /** The shared erode/dilate shader; op is min or max. */
    static String morphologyShader(String op) {
        // Samples an 11x11 grid whose spacing is max(radius / 5, 1) pixels and keeps only the
        // points within radius of the centre. Radius 3 uses one-pixel spacing and the inner 7x7
        // disc; radius 10 uses two-pixel spacing out to 10 pixels. The grid therefore always
        // covers the disc but thins out above 5. The centre is always included, which is why
        // radius 0 returns the pixel itself.
        return "" +
                "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform highp vec2 texelSize;\n" +
                " uniform highp float radius;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     vec3 result = textureColor.rgb;\n" +
                "     float spacing = max(radius / 5.0, 1.0);\n" +
                "     for (int y = -5; y <= 5; y++) {\n" +
                "         for (int x = -5; x <= 5; x++) {\n" +
                "             vec2 offset = vec2(float(x), float(y)) * spacing;\n" +
                "             if (length(offset) <= radius) {\n" +
                "                 result = " + op + "(result, texture2D(inputImageTexture, textureCoordinate + offset * texelSize).rgb);\n" +
                "             }\n" +
                "         }\n" +
                "     }\n" +
                "     gl_FragColor = vec4(result, textureColor.w);\n" +
                " }";
    }

    @Override
    public void onInit() {
        super.onInit();
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setRadius(radius);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        setFloat(radiusLocation, this.radius);
    }
}
