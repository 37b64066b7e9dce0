package app.effect;

import android.opengl.GLES20;

/**
 * Dilate: each channel becomes its maximum over a disc of the given radius in pixels, so light
 * areas grow and thin dark lines vanish. Radii above 5 are sampled on a coarser 11x11 grid.
 */
public class DilateEffect extends PassthroughEffect {

    private int texelLocation = -1;
    private int radiusLocation = -1;
    private float radius;

    public DilateEffect() {
        this(1.0f);
    }

    public DilateEffect(float radius) {
        super(NO_FILTER_VERTEX_SHADER, ErodeEffect.morphologyShader("max"));
        this.radius = radius;
    }

    @Override
    public void onInit() {
        super.onInit();
        texelLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(radiusLocation, radius);
        if (getOutputWidth() > 0 && getOutputHeight() > 0) {
            onOutputSizeChanged(getOutputWidth(), getOutputHeight());
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(texelLocation, new float[]{1.0f / width, 1.0f / height});
    }

    public void setRadius(int radius) {
        this.radius = radius;
        setFloat(radiusLocation, this.radius);
    }
}
