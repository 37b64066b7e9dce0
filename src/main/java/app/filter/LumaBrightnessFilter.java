package app.filter;

/**
 * Weighs the channels by luma (0.299 red, 0.587 green, 0.114 blue), so white gives 1.0 and grey 0.5
 * gives 0.5. Below 0.5 the brightness is subtracted, otherwise added, which pushes tones apart.
 */
public class LumaBrightnessFilter extends ContrastEffect {
	public LumaBrightnessFilter(float brightness) {
		super(""+
				"varying highp vec2 textureCoordinate;\n" +
				" \n" +
				" uniform sampler2D inputImageTexture;\n " +
				"uniform lowp float brightness;\n" +
				" \n" +
				" void main()\n" +
				" {\n" +
				"     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
				"     lowp float r = float(((textureColor.r * float(299)) + (textureColor.g * float(587)) + (textureColor.b * float(114)) )/float(1000)); \n" +
				"     if(r < 0.5){  \n" +
				"     \tgl_FragColor = vec4((textureColor.rgb - vec3(brightness)), textureColor.w);\n" +
				"     } \n" +
				"     else{ \n" +
				"     \tgl_FragColor = vec4((textureColor.rgb + vec3(brightness)), textureColor.w);\n" +
				"     } \n" +
				" }",brightness);
	}
}
