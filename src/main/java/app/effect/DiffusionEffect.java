/*
 * Builds a one-pass scatter shader and feeds it a single strength uniform. The uniform is located
 * in onInit and uploaded from the stored value in onInitialized; setStrength then stores and
 * uploads together.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Diffusion (frosted glass): each pixel takes the colour of a pseudo-random neighbour at most
 * strength pixels away in each direction. The scatter depends only on position, so renders repeat;
 * strength 0 leaves the image unchanged.
 */
public class DiffusionEffect extends PassthroughEffect {

    private int strengthLocation = -1;
    private float strength;

    public DiffusionEffect() {
        this(1.0f);
    }

    public DiffusionEffect(float strength) {
        // The sine hash turns the texture coordinate into two numbers in 0..1, which are remapped
        // to −1..1 and scaled by strength texels; strength 3 moves each sample up to 3 pixels
        // along each axis. Colour comes from the displaced sample, but alpha comes from the pixel
        // itself.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform highp vec2 texelSize;\n" +
                " uniform highp float strength;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     vec2 noise = fract(sin(vec2(dot(textureCoordinate, vec2(127.31, 311.77)),\n" +
                "                                 dot(textureCoordinate, vec2(269.53, 183.39)))) * 41227.613);\n" +
                "     vec2 offset = (noise * 2.0 - 1.0) * strength * texelSize;\n" +
                "     vec4 scattered = texture2D(inputImageTexture, textureCoordinate + offset);\n" +
                "     gl_FragColor = vec4(scattered.rgb, texture2D(inputImageTexture, textureCoordinate).w);\n" +
                " }");
        // Only stored here, because the uniform location is not known before onInit.
        this.strength = strength;
    }

    @Override
    public void onInit() {
        super.onInit();
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setStrength(strength);
    }

    public void setStrength(float strength) {
        this.strength = strength;
        setFloat(strengthLocation, this.strength);
    }
}
