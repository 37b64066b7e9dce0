/*
 * Blends each pixel between its Rec. 709 grey and its own colour by a factor kept in a field.
 * onInitialized queues the factor again, so it outlasts a program rebuild. The no-argument
 * constructor uses 1, which leaves the image unchanged.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Saturation: moves each pixel away from (factor above 1) or toward (below 1) its grey; 1 leaves
 * the image unchanged, 0 makes it grey.
 */
public class SaturationEffect extends PassthroughEffect {

    private int saturationLocation = -1;
    private float saturation;

    public SaturationEffect() {
        this(1.0f);
    }

    public SaturationEffect(float saturation) {
        // mix(grey, c, s) is grey + s·(c − grey). (0.8, 0.4, 0.2) has grey 0.471, so s 2 gives
        // (1.13, 0.33, −0.07), clamped to (1.0, 0.33, 0.0).
        super(NO_FILTER_VERTEX_SHADER, "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform mediump float saturation;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     mediump vec3 grey = vec3(dot(textureColor.rgb, vec3(0.2126, 0.7152, 0.0722)));\n" +
                "     gl_FragColor = vec4(clamp(mix(grey, textureColor.rgb, saturation), 0.0, 1.0), textureColor.w);\n" +
                " }");
        this.saturation = saturation;
    }

    @Override
    public void onInit() {
        super.onInit();
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSaturation(saturation);
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        setFloat(saturationLocation, this.saturation);
    }
}
