/*
 * Holds one mesh in direct, native-order buffers that OpenGL ES 1.0 reads from, and draws it under
 * its own matrix. The constructor copies the vertex, texture-coordinate and index arrays.
 * loadTexture must run on the GL thread before draw, so that textureId names an uploaded texture.
 * draw then binds that texture, translates, rotates and scales, and renders indexCount indices as
 * a triangle fan. It relies on the caller having enabled the vertex and texture-coordinate client
 * arrays.
 */
package org.callatia.ChainGemFree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad: the vertices, texture coordinates and indices that MyRenderer.makeDrawModel
 * gives, drawn as a triangle fan at a position with an angle and a scale.
 */
class DrawModel {
	private FloatBuffer vertexBuffer;
	private FloatBuffer textureBuffer;
	private ShortBuffer indexBuffer;
	private int indexCount;
	private int textureId;

	public DrawModel(float[] vertexs, float[] texCoords, short[] indexes, int indexCount) {
		vertexBuffer = floatBuffer(vertexs);
		textureBuffer = floatBuffer(texCoords);
		// Indices are shorts, two bytes each, and GL reads them only from a direct buffer in
		// native byte order.
		ByteBuffer bb = ByteBuffer.allocateDirect(indexes.length * 2);
		bb.order(ByteOrder.nativeOrder());
		indexBuffer = bb.asShortBuffer();
		indexBuffer.put(indexes);
		// glDrawElements reads from the buffer's current position, which put leaves at the end, so
		// the buffer is rewound to 0.
		indexBuffer.position(0);
		// indexCount can be smaller than indexes.length, in which case only the leading indices
		// are drawn.
		this.indexCount = indexCount;
	}

	private static FloatBuffer floatBuffer(float[] values) {
		// Four bytes per float: a quad of 4 vertices with 3 floats each needs 48 bytes.
		ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer buffer = bb.asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}

	/**
	 * Replaces the whole texture-coordinate buffer, so the model can show another part of its
	 * texture without rebuilding its vertices.
	 */
	public void setTextureCoord(float[] texCoords) {
		textureBuffer = floatBuffer(texCoords);
	}

	/**
	 * Binds the drawable resource as this model's texture.
	 */
	public void loadTexture(GL10 gl, Context context, int resource) {
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		textureId = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// If the resource does not decode, the generated texture name stays bound but has no
		// image.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
		if (bitmap != null) {
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			// After texImage2D the pixels are held by GL, so the bitmap's memory can be freed at
			// once.
			bitmap.recycle();
		}
	}

	public void draw(GL10 gl, float x, float y, float z, float angle, float scaleX, float scaleY) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		// The push and pop keep this model's translate, rotate and scale local, so successive
		// draws don't compound their transforms.
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glScalef(scaleX, scaleY, 1);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLE_FAN, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glPopMatrix();
	}
}
