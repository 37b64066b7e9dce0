/*
 * Reuses ContrastEffect's brightness uniform to carry the chroma scale, so intensity reaches the
 * shader through that uniform.
 */
package app.filter;

/**
 * Strengthens colour: each pixel's distance from its own grey is scaled by 1 + intensity while
 * the grey (luma) stays, so 0 leaves the image unchanged and 1 doubles the chroma.
 */
public class ChromaEffect extends ContrastEffect {

	public ChromaEffect(float intensity) {
		// Intensity -1 leaves only the luma, so the image turns grey. The three weights sum to 1,
		// so a grey pixel stays the same at any intensity.
		super("" +
				"varying highp vec2 textureCoordinate;\n" +
				" \n" +
				" uniform sampler2D inputImageTexture;\n" +
				" uniform lowp float brightness;\n" +
				" \n" +
				" void main()\n" +
				" {\n" +
				"     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
				"     mediump float luma = dot(textureColor.rgb, vec3(0.2126, 0.7152, 0.0722));\n" +
				"     mediump vec3 chroma = (textureColor.rgb - vec3(luma)) * (1.0 + brightness);\n" +
				"     gl_FragColor = vec4(clamp(vec3(luma) + chroma, 0.0, 1.0), textureColor.w);\n" +
				" }", intensity);
	}
}
