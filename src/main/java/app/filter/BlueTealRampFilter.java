/*
 * Recolors each pixel on the GPU by sorting it into one of nine luma bands and pulling its RGB
 * toward that band's fixed color, keeping alpha. The class only hands the fragment shader source
 * and the strength to ContrastEffect, so changing the palette or the band edges means editing the
 * string.
 */
package app.filter;

public class BlueTealRampFilter extends ContrastEffect {

	/**
	 * Bands are 0.1 wide and run from c11 for luma above 0.8 down to c19 for luma of 0.1 or less.
	 * All tests are strict, so a luma of exactly 0.8 falls into the c12 band.
	 */
	public BlueTealRampFilter(float strength) {
		// Luma weights 0.2126, 0.7152 and 0.0722 sum to 1, so white gives 1.0. Example: grey (0.5,
		// 0.5, 0.5) has luma 0.5, fails the > 0.5 test and takes c15. With brightness 0.5, red
		// becomes 0.5 + (63/255 - 0.5) * 0.5 ≈ 0.374. Brightness 0 leaves the pixel unchanged and
		// 1 replaces its RGB with the band color.
		super("" +
				"varying highp vec2 textureCoordinate;\n" +
				" \n" +
				" uniform sampler2D inputImageTexture;\n " +
				"uniform lowp float brightness;\n" +
				" lowp vec3 c11 = vec3(235.0/255.0, 205.0/255.0, 210.0/255.0); \n" +
				" lowp vec3 c12 = vec3(244.0/255.0, 143.0/255.0, 177.0/255.0); \n" +
				" lowp vec3 c13 = vec3(186.0/255.0, 104.0/255.0, 200.0/255.0); \n" +
				" lowp vec3 c14 = vec3(126.0/255.0, 87.0/255.0, 226.0/255.0); \n" +
				" lowp vec3 c15 = vec3(63.0/255.0, 81.0/255.0, 181.0/255.0); \n" +
				" lowp vec3 c16 = vec3(30.0/255.0, 136.0/255.0, 229.0/255.0); \n" +
				" lowp vec3 c17 = vec3(2.0/255.0, 136.0/255.0, 209.0/255.0); \n" +
				" lowp vec3 c18 = vec3(0.0, 131.0/255.0, 143.0/255.0); \n" +
				" lowp vec3 c19 = vec3(0.0, 77.0/255.0, 64.0/255.0); \n" +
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
