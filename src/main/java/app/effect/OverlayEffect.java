/*
 * Overlays the second input on the first in one fragment pass. The first input picks the branch
 * for each channel and also supplies alpha.
 */
package app.effect;

/**
 * Overlay blend of the second input over the first: where the first is dark the two are
 * multiplied, where it is light they are screened, so contrast rises and the second input's
 * detail shows through.
 */
public class OverlayEffect extends TwoInputEffect {

    public OverlayEffect() {
        // step(0.5, base) picks screen at or above 0.5. Base 0.25 with blend 0.5 gives 2·0.25·0.5
        // = 0.25, and base 0.75 gives 1 − 2·0.25·0.5 = 0.75; the two branches meet at base 0.5.
        super(FRAGMENT_INPUTS +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     lowp vec4 blend = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "     lowp vec3 multiplied = 2.0 * base.rgb * blend.rgb;\n" +
                "     lowp vec3 screened = vec3(1.0) - 2.0 * (vec3(1.0) - base.rgb) * (vec3(1.0) - blend.rgb);\n" +
                "     gl_FragColor = vec4(mix(multiplied, screened, step(0.5, base.rgb)), base.w);\n" +
                " }");
    }
}
