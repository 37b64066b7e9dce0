/*
 * Shifts all three channels of a pixel by one offset drawn from a hash of its position, scaled by
 * a float uniform, and clamps the result to 0..1.
 */
package app.filter;

import android.opengl.GLES20;
import app.effect.PassthroughEffect;

/**
 * Film grain: adds the same pseudo-random offset in -amount..amount to the three channels of each
 * pixel. The noise depends only on the pixel's position, so a render is repeatable.
 */
public class GrainEffect extends PassthroughEffect {

	private int amountLocation = -1;
	private float grainAmount;

	public GrainEffect(float grainAmount) {
		// fract gives noise in 0..1, and noise * 2 - 1 maps it to -1..1. With grainAmount 0.1 and
		// noise 0.75, each channel rises by 0.05. Because every channel gets the same offset,
		// brightness changes but hue does not, until clamping.
		super(NO_FILTER_VERTEX_SHADER, "" +
				"varying highp vec2 textureCoordinate;\n" +
				" \n" +
				" uniform sampler2D inputImageTexture;\n" +
				" uniform mediump float grainAmount;\n" +
				" \n" +
				" void main()\n" +
				" {\n" +
				"     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
				"     highp float noise = fract(sin(dot(textureCoordinate, vec2(91.173, 47.391))) * 28001.8384);\n" +
				"     mediump vec3 grain = vec3((noise * 2.0 - 1.0) * grainAmount);\n" +
				"     gl_FragColor = vec4(clamp(textureColor.rgb + grain, 0.0, 1.0), textureColor.w);\n" +
				" }");
		this.grainAmount = grainAmount;
	}

	@Override
	public void onInit() {
		super.onInit();
		amountLocation = GLES20.glGetUniformLocation(getProgram(), "grainAmount");
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		setGrainAmount(grainAmount);
	}

	public void setGrainAmount(float grainAmount) {
		this.grainAmount = grainAmount;
		setFloat(amountLocation, this.grainAmount);
	}
}
