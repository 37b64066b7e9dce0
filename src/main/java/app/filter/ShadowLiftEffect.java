/*
 * Applies one power curve to all three channels, with the exponent taken from ContrastEffect's
 * brightness uniform.
 */
package app.filter;

/**
 * Lifts the shadows with a gamma curve: each channel is raised to 1 - intensity / 2, which
 * brightens dark tones much more than light ones and leaves black and white in place.
 */
public class ShadowLiftEffect extends ContrastEffect {

	public ShadowLiftEffect(float intensity) {
		// Intensity 1 gives exponent 0.5, so 0.25 becomes 0.5 and 0.81 becomes 0.9. Negative
		// values act as 0 and values above 1 act as 1.
		super("" +
				"varying highp vec2 textureCoordinate;\n" +
				" \n" +
				" uniform sampler2D inputImageTexture;\n" +
				" uniform lowp float brightness;\n" +
				" \n" +
				" void main()\n" +
				" {\n" +
				"     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
				"     mediump float gamma = 1.0 - 0.5 * clamp(brightness, 0.0, 1.0);\n" +
				"     gl_FragColor = vec4(pow(textureColor.rgb, vec3(gamma)), textureColor.w);\n" +
				" }", intensity);
	}
}
