/*
 * Builds a two-input fragment shader on the shared FRAGMENT_INPUTS declarations; the second
 * texture is sampled at its own coordinate.
 */
package app.effect;

/**
 * Multiply blend: the first input times the second, channel by channel, which deepens the tones
 * (white in either input leaves the other unchanged).
 */
public class BlendEffect extends TwoInputEffect {

    public BlendEffect() {
        // Black in either input gives black, since any channel times zero is zero; alpha comes
        // only from the first input.
        super(FRAGMENT_INPUTS +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     lowp vec4 blend = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "     gl_FragColor = vec4(base.rgb * blend.rgb, base.w);\n" +
                " }");
    }
}
