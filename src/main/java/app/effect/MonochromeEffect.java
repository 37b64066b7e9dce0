/*
 * Reduces each pixel to its Rec. 709 luma and scales a fixed warm tone by it. It then blends
 * toward white by luma cubed, so highlights wash out while shadows keep the tone; luma 0.5 comes
 * out at about (0.56, 0.54, 0.49).
 */
package app.effect;

/**
 * Monochrome print: the pixel's luma in a single soft, slightly warm tone (white stays white,
 * black stays black).
 */
public class MonochromeEffect extends PassthroughEffect {

    public MonochromeEffect() {
        super(NO_FILTER_VERTEX_SHADER, "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " lowp vec3 tone = vec3(1.0, 0.94, 0.84);\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     lowp float luma = dot(textureColor.rgb, vec3(0.2126, 0.7152, 0.0722));\n" +
                "     lowp vec3 toned = luma * tone;\n" +
                "     gl_FragColor = vec4(mix(toned, vec3(1.0), luma * luma * luma), textureColor.w);\n" +
                " }");
    }
}
