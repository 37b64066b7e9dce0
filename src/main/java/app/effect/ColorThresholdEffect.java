/*
 * Builds a fixed shader, with no uniforms of its own, that thresholds each colour channel
 * independently and keeps alpha.
 */
package app.effect;

/**
 * Colour threshold: each channel becomes 0 or 1 depending on whether it is below or above one
 * half, leaving the eight primary and secondary colours plus black and white.
 */
public class ColorThresholdEffect extends PassthroughEffect {

    /**
     * step gives 1 for values at or above 0.5, so a channel of exactly 0.5 becomes 1.
     */
    public ColorThresholdEffect() {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     gl_FragColor = vec4(step(vec3(0.5), textureColor.rgb), textureColor.w);\n" +
                " }");
    }
}
