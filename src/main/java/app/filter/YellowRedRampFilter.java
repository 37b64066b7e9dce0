/*
 * Recolors each pixel by placing it in one of eight luma bands and blending its RGB toward that
 * band's color, from c1 at the top to c8 at the bottom, keeping alpha. The class passes only the
 * shader source and the strength to ContrastEffect.
 */
package app.filter;

public class YellowRedRampFilter extends ContrastEffect {

	/**
	 * Bands are 0.1 wide from 0.8 down to 0.2, and everything at or below 0.2 goes to c8. c6 and
	 * c7 hold the same value (0.6, 0, 0), so every luma above 0.2 and up to 0.4 gets the same
	 * target.
	 */
	public YellowRedRampFilter(float strength) {
		// Example: pure red (1, 0, 0) has luma 0.2126, passes > 0.2 and targets c7. With
		// brightness 0.5, red becomes 1 + (0.6 - 1) * 0.5 = 0.8, and green and blue stay 0.
		super("" +
				"varying highp vec2 textureCoordinate;\n" +
				" \n" +
				" uniform sampler2D inputImageTexture;\n " +
				"uniform lowp float brightness;\n" +
				" lowp vec3 c1 = vec3(1.0, 1.0, 0.8); \n" +
				" lowp vec3 c2 = vec3(1.0, 0.8, 0.2); \n" +
				" lowp vec3 c3 = vec3(1.0, 0.6, 0.0); \n" +
				" lowp vec3 c4 = vec3(0.8, 0.4, 0.2); \n" +
				" lowp vec3 c5 = vec3(0.8, 0.2, 0.0); \n" +
				" lowp vec3 c6 = vec3(0.6, 0.0, 0.0); \n" +
				" lowp vec3 c7 = vec3(0.6, 0.0, 0.0); \n" +
				" lowp vec3 c8 = vec3(0.2, 0.0, 0.0); \n" +
				" \n" +
				" void main()\n" +
				" {\n" +
				"     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
				"\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
				"\t  if(luma > 0.8){ \n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c1 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.7){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c2 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.6){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c3 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.5){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c4 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.4){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c5 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.3){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c6 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.2){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c7 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else {\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c8 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  }\n" +
				" }",strength);
	}
}
