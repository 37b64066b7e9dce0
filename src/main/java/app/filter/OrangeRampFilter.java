/*
 * Recolors each pixel by placing it in one of nine luma bands and blending its RGB toward that
 * band's color, from c11 at the top to c19 at the bottom, keeping alpha. The class passes only the
 * fragment shader source and the strength to ContrastEffect.
 */
package app.filter;

public class OrangeRampFilter extends ContrastEffect {

	/**
	 * Bands are 0.1 wide from 0.8 down to 0.1, and every test is strict, so a luma on a boundary
	 * drops to the darker band. Brightness 0 leaves the image unchanged and 1 gives flat band
	 * colors.
	 */
	public OrangeRampFilter(float strength) {
		// Example: pure green (0, 1, 0) has luma 0.7152, so it targets c12 = (1, 0.671, 0.569).
		// With brightness 0.5, red becomes 0 + 1 * 0.5 = 0.5, green becomes 1 + (0.671 - 1) * 0.5
		// ≈ 0.835 and blue becomes 0.569 * 0.5 ≈ 0.284.
		super("" +
				"varying highp vec2 textureCoordinate;\n" +
				" \n" +
				" uniform sampler2D inputImageTexture;\n " +
				"uniform lowp float brightness;\n" +
				" lowp vec3 c11 = vec3(255.0/255.0, 204.0/255.0, 188.0/255.0); \n" +
				" lowp vec3 c12 = vec3(255.0/255.0, 171.0/255.0, 145.0/255.0); \n" +
				" lowp vec3 c13 = vec3(255.0/255.0, 138.0/255.0, 101.0/255.0); \n" +
				" lowp vec3 c14 = vec3(255.0/255.0, 112.0/255.0, 67.0/255.0); \n" +
				" lowp vec3 c15 = vec3(255.0/255.0, 87.0/255.0, 34.0/255.0); \n" +
				" lowp vec3 c16 = vec3(216.0/255.0, 67.0/255.0, 21.0/255.0); \n" +
				" lowp vec3 c17 = vec3(221.0/255.0, 44.0/255.0, 0.0/255.0); \n" +
				" lowp vec3 c18 = vec3(109.0/255.0, 76.0/255.0, 65.0/255.0); \n" +
				" lowp vec3 c19 = vec3(62.0/255.0, 39.0/255.0, 35.0/255.0); \n" +
				" \n" +
				" void main()\n" +
				" {\n" +
				"     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
				"\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
				"\t  if(luma > 0.8){ \n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c11 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.7){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c12 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.6){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c13 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.5){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c14 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.4){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c15 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.3){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c16 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.2){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c17 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.1){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c18 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else {\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c19 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  }\n" +
				" }",strength);
	}
}
