/*
 * Splits pixels at luma 0.6: brighter ones move toward green (0, 0.6, 0), held in cYellow, and the
 * rest toward black, held in cDarkRed, scaled by the brightness uniform, with alpha kept.
 */
package app.filter;

public class GreenBlackFilter extends ContrastEffect {

	/**
	 * At brightness 1 the output has just two flat colors; a luma of exactly 0.6 takes the black
	 * branch because the test is strict.
	 */
	public GreenBlackFilter(float strength) {
		super("" +
				"varying highp vec2 textureCoordinate;\n" +
				" \n" +
				" uniform sampler2D inputImageTexture;\n " +
				"uniform lowp float brightness;\n" +
				" lowp vec3 cYellow = vec3(0.0, 0.6, 0.0); \n" +
				" lowp vec3 cDarkRed = vec3(0.0, 0.0, 0.0); \n" +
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
