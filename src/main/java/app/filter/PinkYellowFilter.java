/*
 * Splits pixels at luma 0.6: brighter ones blend toward light pink (1, 0.8, 0.9372) in cYellow,
 * and the rest toward (1, 0, 0.666) in cDarkRed, by the brightness uniform, keeping alpha.
 */
package app.filter;

public class PinkYellowFilter extends ContrastEffect {

	/**
	 * The branches pick colors by name, not by their order of declaration. A luma of exactly 0.6
	 * takes the cDarkRed branch.
	 */
	public PinkYellowFilter(float strength) {
		super("" +
				"varying highp vec2 textureCoordinate;\n" +
				" \n" +
				" uniform sampler2D inputImageTexture;\n " +
				"uniform lowp float brightness;\n" +
				" lowp vec3 cDarkRed = vec3(1.0, 0.0, 0.666); \n" +
				" lowp vec3 cYellow = vec3(1.0, 0.8, 0.9372); \n" +
				" \n" +
				" void main()\n" +
				" {\n" +
				"     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
				"\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
				"\t  if(luma > 0.6){ \n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (cYellow - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else{\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (cDarkRed - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  }\n" +
				" }",strength);
	}
}
