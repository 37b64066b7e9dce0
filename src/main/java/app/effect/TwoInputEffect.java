/*
 * Adds a second texture to a passthrough effect. setBitmap records the image under the object's
 * lock; before drawing, onDrawArraysPre uploads it once, binds it on texture unit 3 and feeds the
 * same texture coordinates to inputTextureCoordinate2. onDraw keeps the coordinate buffer for that
 * step, then disables the extra attribute and unbinds unit 3. The bitmap and its uploaded flag are
 * shared under that lock. onDestroy frees the texture and clears the flag, so a later draw uploads
 * the bitmap again.
 */
package app.effect;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * An effect reading a second image: uniform sampler2D inputImageTexture2 at varying highp vec2
 * textureCoordinate2, which lines up pixel for pixel with textureCoordinate. The bitmap given to
 * setBitmap is uploaded on the GL thread at the next draw; a bitmap recycled before that is
 * skipped, and the texture already uploaded, if any, stays in use.
 */
public class TwoInputEffect extends PassthroughEffect {

    public static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            "\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    /** The declarations every two-input fragment shader starts with. */
    public static final String FRAGMENT_INPUTS = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n";

    private int attribTextureCoordinate2;
    private int uniformTexture2;
    /**
     * -1 means no texture has been created yet; in that case 0 is bound instead.
     */
    private int texture2 = -1;
    private Bitmap bitmap;
    private boolean bitmapUploaded;
    private FloatBuffer textureBuffer;

    public TwoInputEffect(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        attribTextureCoordinate2 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        uniformTexture2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    public void setBitmap(Bitmap bitmap) {
        synchronized (this) {
            this.bitmap = bitmap;
            bitmapUploaded = false;
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Kept so that onDrawArraysPre can point the second coordinate attribute at the same
        // buffer as the first.
        this.textureBuffer = textureBuffer;
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        if (attribTextureCoordinate2 >= 0) {
            GLES20.glDisableVertexAttribArray(attribTextureCoordinate2);
        }
        // Unit 3 is unbound and unit 0 made active again, so the next program does not find this
        // texture still bound.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        synchronized (this) {
            // Uploads once per setBitmap. A null or recycled bitmap leaves texture2, and whatever
            // it already holds, unchanged.
            if (!bitmapUploaded && bitmap != null && !bitmap.isRecycled()) {
                texture2 = loadTexture(bitmap, texture2);
                bitmapUploaded = true;
            }
        }
        if (attribTextureCoordinate2 >= 0) {
            textureBuffer.position(0);
            GLES20.glVertexAttribPointer(attribTextureCoordinate2, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(attribTextureCoordinate2);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2 == -1 ? 0 : texture2);
        // Points the sampler at unit 3, the unit made active above for the bind.
        GLES20.glUniform1i(uniformTexture2, 3);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void onDestroy() {
        if (texture2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture2}, 0);
            texture2 = -1;
        }
        synchronized (this) {
            // Cleared so that, if the same bitmap is still held and not recycled, the next draw
            // uploads it into a new texture.
            bitmapUploaded = false;
        }
        super.onDestroy();
    }
}
