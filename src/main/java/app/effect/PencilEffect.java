/*
 * Draws pencil lines from the second input and grey shading from the first in one pass. The
 * sampling step comes from texelSize, and alpha comes from the second input.
 */
package app.effect;

/**
 * Pencil drawing. The second input is the original photo: its grey divided by a local average of
 * that grey stays at 1 on flat areas and drops on the dark side of edges, which gives the lines.
 * The first input is a brightened negative of the photo (light where the photo is dark) and adds
 * a soft grey shading to the dark areas.
 */
public class PencilEffect extends TwoInputEffect {

    public PencilEffect() {
        // The 5x5 average samples every 1.5 texels, spanning ±3 texels. lines is grey over that
        // average, clamped to 1 and cubed, so grey 0.3 against an average of 0.5 gives 0.6 and
        // then 0.216. The 0.02 floor stops black areas from dividing by zero. Shading is 1 −
        // 0.25·luma of the first input, never below 0.75.
        super("" +
                "precision highp float;\n" +
                FRAGMENT_INPUTS +
                " uniform highp vec2 texelSize;\n" +
                " \n" +
                " float greyAt(vec2 offset)\n" +
                " {\n" +
                "     vec3 c = texture2D(inputImageTexture2, textureCoordinate2 + offset * texelSize).rgb;\n" +
                "     return dot(c, vec3(0.2126, 0.7152, 0.0722));\n" +
                " }\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     float average = 0.0;\n" +
                "     for (int y = -2; y <= 2; y++) {\n" +
                "         for (int x = -2; x <= 2; x++) {\n" +
                "             average += greyAt(vec2(float(x), float(y)) * 1.5);\n" +
                "         }\n" +
                "     }\n" +
                "     average /= 25.0;\n" +
                "     float lines = clamp(greyAt(vec2(0.0)) / max(average, 0.02), 0.0, 1.0);\n" +
                "     lines = lines * lines * lines;\n" +
                "     vec4 darkness = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     float shading = 1.0 - 0.25 * dot(darkness.rgb, vec3(0.2126, 0.7152, 0.0722));\n" +
                "     gl_FragColor = vec4(vec3(lines * shading), texture2D(inputImageTexture2, textureCoordinate2).w);\n" +
                " }");
    }
}
