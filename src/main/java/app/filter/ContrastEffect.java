/*
 * Holds one float and keeps the subclass shader's brightness uniform in step with it. The value is
 * stored so it can be sent again once the program's location is known.
 */
package app.filter;

import android.opengl.GLES20;
import app.effect.PassthroughEffect;

/**
 * Base of the luma-band colour filters. The subclass shader declares the uniform "brightness";
 * the intensity given to the constructor or to setIntensity drives it.
 */
public class ContrastEffect extends PassthroughEffect {

	/**
	 * -1 until onInit looks the location up.
	 */
	private int brightnessLocation = -1;
	private float intensity;

	public ContrastEffect(String fragmentShader, float intensity) {
		super(NO_FILTER_VERTEX_SHADER, fragmentShader);
		this.intensity = intensity;
	}

	@Override
	public void onInit() {
		super.onInit();
		brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		// The location exists only from onInit on, so the stored value is sent again here.
		setIntensity(intensity);
	}

	/**
	 * Stores and sends in one call; onInitialized resends whatever was stored.
	 */
	public void setIntensity(float intensity) {
		this.intensity = intensity;
		setFloat(brightnessLocation, this.intensity);
	}
}
