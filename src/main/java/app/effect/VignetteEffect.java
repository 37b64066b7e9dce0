/*
 * Multiplies each pixel's colour by a shade that falls off with squared distance from the image
 * centre. The falloff is scaled by a float uniform that starts at 1 and is sent again once its
 * location is known.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Vignette: darkens toward the corners. The darkening grows with the squared distance from the
 * centre times the amount; the centre itself is never darkened.
 */
public class VignetteEffect extends PassthroughEffect {

    private int amountLocation = -1;
    private float amount = 1.0f;

    public VignetteEffect() {
        // With amount 1, an edge midpoint (dot 0.25) keeps 0.8 of its colour and a corner (dot
        // 0.5) keeps 0.6. At 2.5 the corners go black, and a negative amount is clamped to no
        // change.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform mediump float amount;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     mediump vec2 d = textureCoordinate - vec2(0.5);\n" +
                "     mediump float shade = clamp(1.0 - amount * 0.8 * dot(d, d), 0.0, 1.0);\n" +
                "     gl_FragColor = vec4(textureColor.rgb * shade, textureColor.w);\n" +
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
