/*
 * Darkens a paper tone taken from the second input wherever the first input has luma edges, with
 * alpha from the first input. The edge strength is the length of the Sobel gradient, sampled one
 * texel apart through texelSize. SOBEL_EDGE is plain GLSL text, so inputImageTexture and
 * textureCoordinate must be declared before it in the shader.
 */
package app.effect;

/**
 * Pencil sketch: the paper tone is the grey of the second input (a strongly over-exposed copy of
 * the photo, so nearly white except in the deepest shadows), and the photo's edges, found with a
 * Sobel operator on its luma, are drawn over it in dark grey.
 */
public class SketchEffect extends TwoInputEffect {

    /**
     * GLSL: sobelEdge(step) is the strength of the luma edge in inputImageTexture at
     * textureCoordinate, from a Sobel operator sampling one step apart.
     */
    static final String SOBEL_EDGE = "" +
            " float lumaAt(vec2 offset, vec2 step)\n" +
            " {\n" +
            "     vec3 c = texture2D(inputImageTexture, textureCoordinate + offset * step).rgb;\n" +
            "     return dot(c, vec3(0.2126, 0.7152, 0.0722));\n" +
            " }\n" +
            " \n" +
            " float sobelEdge(vec2 step)\n" +
            " {\n" +
            "     float tl = lumaAt(vec2(-1.0, -1.0), step);\n" +
            "     float t = lumaAt(vec2(0.0, -1.0), step);\n" +
            "     float tr = lumaAt(vec2(1.0, -1.0), step);\n" +
            "     float l = lumaAt(vec2(-1.0, 0.0), step);\n" +
            "     float r = lumaAt(vec2(1.0, 0.0), step);\n" +
            "     float bl = lumaAt(vec2(-1.0, 1.0), step);\n" +
            "     float b = lumaAt(vec2(0.0, 1.0), step);\n" +
            "     float br = lumaAt(vec2(1.0, 1.0), step);\n" +
            "     float gx = (tr + 2.0 * r + br) - (tl + 2.0 * l + bl);\n" +
            "     float gy = (bl + 2.0 * b + br) - (tl + 2.0 * t + tr);\n" +
            "     return length(vec2(gx, gy));\n" +
            " }\n" +
            " \n";

    /**
     * gx is the right column minus the left and gy the bottom row minus the top, both weighted 1,
     * 2, 1. A hard black-to-white vertical edge gives gx 4 and gy 0, which smoothstep saturates to
     * 1, so the tone drops to 0.15 of the paper. Gradients below 0.1 draw nothing.
     */
    public SketchEffect() {
        super("" +
                "precision highp float;\n" +
                FRAGMENT_INPUTS +
                " uniform highp vec2 texelSize;\n" +
                " \n" +
                SOBEL_EDGE +
                " void main()\n" +
                " {\n" +
                "     float edge = smoothstep(0.1, 0.6, sobelEdge(texelSize));\n" +
                "     vec4 paper = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "     float tone = dot(paper.rgb, vec3(0.2126, 0.7152, 0.0722));\n" +
                "     gl_FragColor = vec4(vec3(tone * (1.0 - 0.85 * edge)), texture2D(inputImageTexture, textureCoordinate).w);\n" +
                " }");
    }
}
