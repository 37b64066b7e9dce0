/*
 * Builds a shader that scales colour by a power of two and feeds it one exposure uniform. The
 * uniform is located in onInit and uploaded from the stored value in onInitialized; setExposure
 * stores and uploads together.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Exposure in stops: the colour is multiplied by 2^exposure, so 0 leaves it unchanged and 1
 * doubles it.
 */
public class ExposureEffect extends PassthroughEffect {

    private int exposureLocation = -1;
    private float exposure;

    public ExposureEffect() {
        this(0.0f);
    }

    public ExposureEffect(float exposure) {
        // Channels are capped at 1 after scaling, so exposure 1 turns 0.6 into 1.0 rather than
        // 1.2, while −1 halves every channel; alpha is kept.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform mediump float exposure;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     gl_FragColor = vec4(min(textureColor.rgb * exp2(exposure), vec3(1.0)), textureColor.w);\n" +
                " }");
        this.exposure = exposure;
    }

    @Override
    public void onInit() {
        super.onInit();
        exposureLocation = GLES20.glGetUniformLocation(getProgram(), "exposure");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setExposure(exposure);
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
        setFloat(exposureLocation, this.exposure);
    }
}
