/*
 * Reuses ErodeEffect's morphology shader with max instead of min and feeds it the radius uniform.
 * The uniform is located in onInit and uploaded in onInitialized, and setRadius stores and uploads
 * together.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Dilate: each channel becomes its maximum over a disc of the given radius in pixels, so light
 * areas grow and thin dark lines vanish. Radii above 5 are sampled on a coarser 11x11 grid.
 */
public class DilateEffect extends PassthroughEffect {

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
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Radius 0 keeps only the centre sample, which leaves the image unchanged.
        setFloat(radiusLocation, radius);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        setFloat(radiusLocation, this.radius);
    }
}
