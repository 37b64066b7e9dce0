/*
 * Blurs in zoom or spin direction around the image centre, using 12 samples in one fragment pass.
 * Aspect ratio and mode are fixed in the constructor. radius and strength can change later through
 * their setters and are kept in fields. onInitialized queues all four, so a rebuilt program gets
 * them back.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Radial blur around the image centre: a zoom blur along the lines through the centre, or (zoom
 * false) a spin blur around it. A round clear zone of radius / 10 of the image height stays sharp;
 * strength sets how far the blur reaches (up to a quarter of the distance to the centre, or a
 * quarter radian of turn, at 5). The source bitmap's aspect ratio keeps the zone round.
 */
public class RadialBlurEffect extends PassthroughEffect {

    private int aspectLocation = -1;
    private int radiusLocation = -1;
    private int strengthLocation = -1;
    private int zoomLocation = -1;
    private final float aspect;
    private final boolean zoom;
    private float radius = 1.0f;
    private float strength = 1.0f;

    public RadialBlurEffect(Context context, Bitmap source, boolean zoom) {
        // d is the offset from the centre with x scaled by aspect, so distances are in image
        // heights and the clear zone is a circle. reach is 0 inside radius·0.1 and ramps up to
        // strength·0.05 over a further 0.2. The samples spread t evenly from −reach/2 to +reach/2:
        // at strength 1 and full reach that is −0.025 to 0.025. Zoom mode scales d by 0.975 to
        // 1.025, spin mode turns it by that many radians, and dividing by aspect returns to
        // texture coordinates.
        super(NO_FILTER_VERTEX_SHADER, "" +
                "precision highp float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform highp float aspect;\n" +
                " uniform highp float radius;\n" +
                " uniform highp float strength;\n" +
                " uniform lowp float zoom;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     vec2 d = (textureCoordinate - vec2(0.5)) * vec2(aspect, 1.0);\n" +
                "     float reach = strength * 0.05 * smoothstep(radius * 0.1, radius * 0.1 + 0.2, length(d));\n" +
                "     vec3 sum = vec3(0.0);\n" +
                "     for (int i = 0; i < 12; i++) {\n" +
                "         float t = reach * (float(i) / 11.0 - 0.5);\n" +
                "         vec2 zoomed = d * (1.0 - t);\n" +
                "         vec2 turned = vec2(d.x * cos(t) - d.y * sin(t), d.x * sin(t) + d.y * cos(t));\n" +
                "         vec2 q = mix(turned, zoomed, zoom);\n" +
                "         sum += texture2D(inputImageTexture, q / vec2(aspect, 1.0) + vec2(0.5)).rgb;\n" +
                "     }\n" +
                "     gl_FragColor = vec4(sum / 12.0, textureColor.w);\n" +
                " }");
        // Width over height as a float; a 4000x3000 source gives 1.333.
        this.aspect = (float) source.getWidth() / source.getHeight();
        this.zoom = zoom;
    }

    @Override
    public void onInit() {
        super.onInit();
        aspectLocation = GLES20.glGetUniformLocation(getProgram(), "aspect");
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        zoomLocation = GLES20.glGetUniformLocation(getProgram(), "zoom");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(aspectLocation, aspect);
        // Sent as 0 or 1, so mix in the shader takes exactly one of the two sample paths.
        setFloat(zoomLocation, zoom ? 1.0f : 0.0f);
        setRadius(radius);
        setStrength(strength);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        setFloat(radiusLocation, this.radius);
    }

    public void setStrength(float strength) {
        this.strength = strength;
        setFloat(strengthLocation, this.strength);
    }
}
