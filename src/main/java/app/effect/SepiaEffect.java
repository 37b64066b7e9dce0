/*
 * Maps each pixel through a fixed 3x3 channel mix and caps each channel at 1, keeping alpha. Mid
 * grey 0.5 becomes about (0.68, 0.60, 0.47). White gives (1.35, 1.20, 0.94) before the cap and
 * (1.0, 1.0, 0.94) after it.
 */
package app.effect;

/**
 * Sepia: mixes the channels into a brown-toned grey (light pixels turn cream, dark ones brown).
 */
public class SepiaEffect extends PassthroughEffect {

    public SepiaEffect() {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     lowp vec3 c = textureColor.rgb;\n" +
                "     lowp vec3 sepia = vec3(dot(c, vec3(0.393, 0.769, 0.189)),\n" +
                "                            dot(c, vec3(0.349, 0.686, 0.168)),\n" +
                "                            dot(c, vec3(0.272, 0.534, 0.131)));\n" +
                "     gl_FragColor = vec4(min(sepia, vec3(1.0)), textureColor.w);\n" +
                " }");
    }
}
