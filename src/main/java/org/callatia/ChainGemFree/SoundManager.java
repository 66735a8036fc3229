package org.callatia.ChainGemFree;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Plays the game's short sounds through one SoundPool, each under the number it was added with.
 */
class SoundManager {
	private SoundPool soundPool;
	private SparseIntArray soundPoolMap;
	private Context context;

	public void initSounds(Context context) {
		this.context = context;
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new SparseIntArray();
	}

	public void addSound(int index, int soundId) {
		soundPoolMap.put(index, soundPool.load(context, soundId, 1));
	}

	public void playSound(int index) {
		soundPool.play(soundPoolMap.get(index), 1f, 1f, 1, 0, 1f);
	}
}
