/*
 * Keeps a strength value for a ConvolutionEffect shader and sends it to the shader's "strength"
 * uniform when setup ends and on every later setStrength call.
 */
package app.filter;

import android.opengl.GLES20;
import app.effect.ConvolutionEffect;

public abstract class StrengthImageFilter extends ConvolutionEffect {

	int strengthLocation;
	float strength;
	
	public StrengthImageFilter(String fragmentShaderCode,float strength) {
		super(fragmentShaderCode);
		this.strength = strength;
	}

	@Override
	public void onInit() {
		super.onInit();
		strengthLocation = GLES20.glGetUniformLocation(
		getProgram(), "strength");
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		// strengthLocation stays 0 until onInit runs, so the constructor's value is uploaded here,
		// after lookup.
		setStrength(strength);
	}
	
	public void setStrength(float strength){
		this.strength = strength;
		setFloat(strengthLocation, this.strength);
	}

}
