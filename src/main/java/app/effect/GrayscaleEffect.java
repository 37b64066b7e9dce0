/*
 * Builds a fixed shader, with no uniforms of its own, that replaces colour with luma and keeps
 * alpha.
 */
package app.effect;

/**
 * Plain grey: every channel becomes the pixel's luma (Rec. 709 weights).
 */
public class GrayscaleEffect extends PassthroughEffect {

    /**
     * The weights sum to 1, so white stays white and greys keep the same level.
     */
    public GrayscaleEffect() {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     lowp float luma = dot(textureColor.rgb, vec3(0.2126, 0.7152, 0.0722));\n" +
                "     gl_FragColor = vec4(vec3(luma), textureColor.w);\n" +
                " }");
    }
}
