/*
 * Scales each channel by a gain taken from one float uniform, keeps alpha, and sends the value to
 * the shader whenever it changes.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Warm tint: red is raised by 10%, green by 3% and blue lowered by 10% per unit of intensity, so 0
 * leaves the image unchanged and 6 turns it strongly orange.
 */
public class TintEffect extends PassthroughEffect {

    private int intensityLocation = -1;
    private float intensity;

    public TintEffect() {
        // Intensity 6 gives gains of 1.6, 1.18 and 0.4. Results above 1 are capped, and from 10
        // upward the blue gain is held at 0 instead of turning negative.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform mediump float intensity;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     mediump vec3 gain = max(vec3(1.0) + intensity * vec3(0.1, 0.03, -0.1), vec3(0.0));\n" +
                "     gl_FragColor = vec4(min(textureColor.rgb * gain, vec3(1.0)), textureColor.w);\n" +
                " }");
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // A value set before onInit went out with location -1, so the stored one is passed again
        // with the location onInit looked up.
        setIntensity(intensity);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, this.intensity);
    }
}
