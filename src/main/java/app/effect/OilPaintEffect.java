/*
 * Runs a Kuwahara filter in one fragment pass with no Java-side parameters. The window step comes
 * from the texelSize uniform, which the base class fills after onOutputSizeChanged. Until then it
 * stays 0, every sample hits the centre pixel, and the image passes through unchanged.
 */
package app.effect;

/**
 * Oil paint (Kuwahara): for each pixel the four 4x4 windows that meet at it are compared, and the
 * mean colour of the least varied one is taken. Flat areas flatten into strokes while edges stay.
 */
public class OilPaintEffect extends PassthroughEffect {

    public OilPaintEffect() {
        // Each window starts at the pixel itself and reaches three texels along dir, so q 0 to 3
        // give (-1,-1), (1,-1), (-1,1) and (1,1), and all four share the centre pixel. Variance is
        // E[c²] − mean², summed over the channels. The 1.0e6 start lets the first window always
        // win, and the strict less-than keeps the earlier window on ties; each pixel costs 65
        // texture reads.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform highp vec2 texelSize;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     vec3 best = vec3(0.0);\n" +
                "     float bestVariance = 1.0e6;\n" +
                "     for (int q = 0; q < 4; q++) {\n" +
                "         vec2 dir = vec2(q == 0 || q == 2 ? -1.0 : 1.0, q < 2 ? -1.0 : 1.0);\n" +
                "         vec3 sum = vec3(0.0);\n" +
                "         vec3 sumSq = vec3(0.0);\n" +
                "         for (int y = 0; y < 4; y++) {\n" +
                "             for (int x = 0; x < 4; x++) {\n" +
                "                 vec3 c = texture2D(inputImageTexture, textureCoordinate + dir * vec2(float(x), float(y)) * texelSize).rgb;\n" +
                "                 sum += c;\n" +
                "                 sumSq += c * c;\n" +
                "             }\n" +
                "         }\n" +
                "         vec3 mean = sum / 16.0;\n" +
                "         vec3 spread = sumSq / 16.0 - mean * mean;\n" +
                "         float variance = spread.r + spread.g + spread.b;\n" +
                "         if (variance < bestVariance) {\n" +
                "             bestVariance = variance;\n" +
                "             best = mean;\n" +
                "         }\n" +
                "     }\n" +
                "     gl_FragColor = vec4(best, texture2D(inputImageTexture, textureCoordinate).w);\n" +
                " }");
    }
}
