package org.callatia.ChainGemFree;

import android.view.MotionEvent;

import java.lang.reflect.Proxy;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the Game's renderer as GLSurfaceView would (Robolectric's GL thread never draws): a GL10
 * that ignores drawing calls, a frame at a time, and taps on the board's cells.
 */
final class Board {
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	final MyRenderer renderer = MyGLSurfaceView.mRenderer;

	/** The surface comes up: the board is loaded (in challenge mode, armed for the next frame). */
	Board() {
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, MyGLSurfaceView.screenWidth, MyGLSurfaceView.screenHeight);
	}

	/** Lets the gems slide into place. */
	Board settle() {
		return frames(30);
	}

	Board frames(int count) {
		for (int i = 0; i < count; i++) {
			renderer.onDrawFrame(GL);
		}
		ShadowLooper.idleMainLooper();
		return this;
	}

	/** Taps a cell (column * 6 + row, rows counted from the bottom) and lets the chain run out. */
	Board tap(int cell) {
		return tapAt(96f * (cell / 6 + 0.5f), 670f / 6 * (cell % 6 + 0.5f));
	}

	/** Taps a point of the 480 x 720 board, given as MyGLSurfaceView hands it on. */
	Board tapAt(float x, float y) {
		renderer.touchEvent(MotionEvent.ACTION_DOWN, x * MyGLSurfaceView.screenWidth / 480f,
				y * MyGLSurfaceView.screenHeight / 720f);
		return frames(3000);
	}

	/** GameOver's buttons open an ad one time in 41 or 47; a fixed seed keeps them on their jobs. */
	static void steady(GameOver over) {
		try {
			java.lang.reflect.Field rand = GameOver.class.getDeclaredField("rand");
			rand.setAccessible(true);
			rand.set(over, new Random(0));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
