/*
 * Inverts each colour channel in a single fragment pass with no parameters and copies alpha
 * through; for example (0.2, 0.7, 1.0) becomes (0.8, 0.3, 0.0).
 */
package app.effect;

/**
 * Negative: every colour channel becomes 1 - value, alpha is kept.
 */
public class InvertEffect extends PassthroughEffect {

    public InvertEffect() {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     gl_FragColor = vec4(vec3(1.0) - textureColor.rgb, textureColor.w);\n" +
                " }");
    }
}
