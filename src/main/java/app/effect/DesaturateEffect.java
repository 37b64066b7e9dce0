/*
 * Builds a shader that blends each pixel toward its Rec. 709 grey and feeds it one float uniform.
 * The uniform is found in onInit and uploaded from the stored amount in onInitialized, and
 * setAmount stores and uploads together.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Desaturate: pulls the colours toward their grey by amount / 50, so 0 leaves the image unchanged
 * and 50 (the default) makes it fully grey.
 */
public class DesaturateEffect extends PassthroughEffect {

    private int amountLocation = -1;
    /**
     * The mix factor is amount / 50 clamped to 0..1, so 25 gives a half-grey image, anything from
     * 50 up is fully grey, and negative values act like 0.
     */
    private float amount = 50.0f;

    public DesaturateEffect() {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform mediump float amount;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     lowp vec3 grey = vec3(dot(textureColor.rgb, vec3(0.2126, 0.7152, 0.0722)));\n" +
                "     gl_FragColor = vec4(mix(textureColor.rgb, grey, clamp(amount / 50.0, 0.0, 1.0)), textureColor.w);\n" +
                " }");
    }

    @Override
    public void onInit() {
        super.onInit();
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setAmount(amount);
    }

    public void setAmount(float amount) {
        this.amount = amount;
        setFloat(amountLocation, this.amount);
    }
}
