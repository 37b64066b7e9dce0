/*
 * Replaces each pixel's color with a blend of two fixed colors picked by its luma band. The input
 * decides only the band and the alpha, and the brightness uniform slides each band toward its
 * brighter neighbor.
 */
package app.filter;

public class ThreeToneFilter extends ContrastEffect {

	/**
	 * Four bands split at 0.75, 0.45 and 0.20. At brightness 0 they show c2, c3, c4 and c4; at
	 * brightness 1 they show c1, c2, c3 and black.
	 */
	public ThreeToneFilter(float strength) {
		// Example: mid grey with luma 0.5 takes the > 0.45 branch; at brightness 0.5 red is 27/255
		// + (191 - 27)/255 * 0.5 ≈ 0.427.
		super("" +
				"varying highp vec2 textureCoordinate;\n" +
				" \n" +
				" uniform sampler2D inputImageTexture;\n " +
				"uniform lowp float brightness;\n" +
				" lowp vec3 c4 = vec3(33.0/255.0, 33.0/255.0, 33.0/255.0); \n" +
				" lowp vec3 c3 = vec3(27.0/255.0, 94.0/255.0, 32.0/255.0); \n" +
				" lowp vec3 c2 = vec3(191.0/255.0, 54.0/255.0, 12.0/255.0); \n" +
				" lowp vec3 c1 = vec3(253.0/255.0, 213.0/255.0, 53.0/255.0); \n" +
				" \n" +
				" void main()\n" +
				" {\n" +
				"     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
				"\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
				"\t  if(luma > 0.75){ \n" +
				"\t\t\tgl_FragColor = vec4( c2 + (c1 - c2)*brightness , textureColor.w );\n" +
				"\t  } else if(luma > 0.45){\n" +
				"\t\t\tgl_FragColor = vec4( c3 + (c2 - c3)*brightness , textureColor.w );\n" +
				"\t  } else if(luma > 0.20){\n" +
				"\t\t\tgl_FragColor = vec4( c4 + (c3 - c4)*brightness , textureColor.w );\n" +
				"\t  } else {\n" +
				"\t\t\tgl_FragColor = vec4( c4 - (c4)*brightness , textureColor.w );\n" +
				"\t  }\n" +
				" }",strength);
	}
}
