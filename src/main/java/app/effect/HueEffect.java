/*
 * Rotates each pixel's colour about the grey axis in the fragment shader. The angle is kept in
 * degrees in Java and sent to the shader as radians. onInit finds the uniform, and onInitialized
 * resends the stored angle, so a value set before the program exists still reaches the shader.
 */
package app.effect;

import android.opengl.GLES20;

/**
 * Hue rotation: turns every colour about the grey axis of the RGB cube by the given angle in
 * degrees; greys stay, 120 degrees carries red to green.
 */
public class HueEffect extends PassthroughEffect {

    private int hueLocation = -1;
    private float hue;

    public HueEffect() {
        // Rotation about the axis (1,1,1)/√3 by Rodrigues' formula. For 120 degrees, red (1,0,0)
        // gives (-0.5,0,0) + (0,0.5,-0.5) + (0.5,0.5,0.5) = (0,1,0), which is pure green. The
        // clamp catches results that leave the unit cube.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform mediump float hueRadians;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     mediump vec3 axis = vec3(0.57735);\n" +
                "     mediump vec3 c = textureColor.rgb;\n" +
                "     mediump float cosA = cos(hueRadians);\n" +
                "     mediump vec3 turned = c * cosA + cross(axis, c) * sin(hueRadians) + axis * dot(axis, c) * (1.0 - cosA);\n" +
                "     gl_FragColor = vec4(clamp(turned, 0.0, 1.0), textureColor.w);\n" +
                " }");
    }

    @Override
    public void onInit() {
        super.onInit();
        hueLocation = GLES20.glGetUniformLocation(getProgram(), "hueRadians");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setHue(hue);
    }

    /** @param hue the angle in degrees */
    public void setHue(float hue) {
        this.hue = hue;
        setFloat(hueLocation, (float) Math.toRadians(this.hue));
    }
}
