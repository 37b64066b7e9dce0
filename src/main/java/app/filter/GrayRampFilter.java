/*
 * Maps each pixel to one of ten gray targets by its luma and blends its RGB toward that gray by
 * the brightness uniform, keeping alpha. At brightness 1 the image becomes a ten-step posterized
 * grayscale. The class passes only the shader source and the strength to ContrastEffect.
 */
package app.filter;

public class GrayRampFilter extends ContrastEffect {

	/**
	 * Bands are 0.1 wide, except that 0.3 to 0.4 is split at 0.35 into c24 and c23, giving ten
	 * levels from 20/255 up to 247/255. Every test is strict, so a value on a boundary goes to the
	 * darker band.
	 */
	public GrayRampFilter(float strength) {
		// Example: pure green (0, 1, 0) has luma 0.7152, passes > 0.7 and targets c28 at 223/255 ≈
		// 0.875; with brightness 0.5 it becomes (0.437, 0.937, 0.437). A luma of 0.37 passes >
		// 0.35 and lands on c24 at 140/255.
		super("" +
				"varying highp vec2 textureCoordinate;\n" +
				" \n" +
				" uniform sampler2D inputImageTexture;\n " +
				"uniform lowp float brightness;\n" +
				" lowp vec3 c29 = vec3(247.0/255.0, 247.0/255.0, 247.0/255.0); \n" +
				" lowp vec3 c28 = vec3(223.0/255.0, 223.0/255.0, 223.0/255.0); \n" +
				" lowp vec3 c27 = vec3(214.0/255.0, 214.0/255.0, 214.0/255.0); \n" +
				" lowp vec3 c26 = vec3(184.0/255.0, 184.0/255.0, 184.0/255.0); \n" +
				" lowp vec3 c25 = vec3(170.0/255.0, 170.0/255.0, 170.0/255.0); \n" +
				" lowp vec3 c24 = vec3(140.0/255.0, 140.0/255.0, 140.0/255.0); \n" +
				" lowp vec3 c23 = vec3(110.0/255.0, 110.0/255.0, 110.0/255.0); \n" +
				" lowp vec3 c22 = vec3(80.0/255.0, 80.0/255.0, 80.0/255.0); \n" +
				" lowp vec3 c21 = vec3(60.0/255.0, 60.0/255.0, 60.0/255.0); \n" +
				" lowp vec3 c20 = vec3(20.0/255.0, 20.0/255.0, 20.0/255.0); \n" +
				" \n" +
				" void main()\n" +
				" {\n" +
				"     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
				"\t  lowp float luma = 0.2126 * textureColor.r + 0.7152 * textureColor.g + 0.0722 * textureColor.b; \n" +
				"\t  if(luma > 0.8){ \n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c29 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.7){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c28 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.6){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c27 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.5){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c26 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.4){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c25 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.35){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c24 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.3){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c23 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.2){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c22 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else if(luma > 0.1){\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c21 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  } else {\n" +
				"\t\t\tgl_FragColor = vec4( textureColor.rgb + (c20 - textureColor.rgb)*(brightness) , textureColor.w );\n" +
				"\t  }\n" +
				" }",strength);
	}
}
