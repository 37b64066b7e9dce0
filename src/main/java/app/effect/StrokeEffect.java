/*
 * Turns the amount by which each pixel is brighter than the same pixel of the second input,
 * weighted by luma, into darkness, and keeps the photo's alpha.
 */
package app.effect;

/**
 * Outline drawing: the second input is an eroded copy of the photo, so the photo minus that copy
 * is large only just inside the edges of light areas. That difference is drawn as dark lines on
 * white.
 */
public class StrokeEffect extends TwoInputEffect {

    public StrokeEffect() {
        // Where the photo exceeds the eroded copy by 0.2 on every channel, the difference is 0.2
        // and times 3 is 0.6, so the pixel comes out 0.4 grey. A gap of 1/3 or more gives black,
        // and a darker photo gives white.
        super(FRAGMENT_INPUTS +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     lowp vec4 eroded = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "     mediump float difference = dot(max(textureColor.rgb - eroded.rgb, 0.0), vec3(0.2126, 0.7152, 0.0722));\n" +
                "     gl_FragColor = vec4(vec3(1.0 - clamp(difference * 3.0, 0.0, 1.0)), textureColor.w);\n" +
                " }");
    }
}
