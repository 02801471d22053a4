/*
 * Plays piano note samples through an Android SoundPool, one sample per key index 0 to 87, each
 * read from the asset "mysound" plus the index plus ".ogg". The constructor starts a background
 * loader, and loadSoundSequences unloads keys outside a range and loads that range on another
 * thread. play and playMulti start loaded samples at a volume scaled by the media stream volume
 * and the note velocity. The loaders and the unloader read and change mSoundExist, mSoundPoolArray
 * and mInputFile only while holding the lock on mSoundExist.
 */
package valdetia.liuxqsmile.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyMIDIPlayer {
	private SoundPool mSoundPool;
	/**
	 * mSoundPoolArray holds the SoundPool sound id for each key index. mSoundExist marks an index
	 * -1 while not loaded and 1 once load has been called, and it is also the lock object.
	 */
	private int[] mSoundPoolArray = new int[88], mSoundExist = new int[88];
	AssetManager mAssetManager;
	AssetFileDescriptor mInputFile;

	Context mContext;
	private AudioManager mAudioManager;
	private float mMaxVolume;
	private float mStreamVolume;// 播放声音当前音量
	private boolean isHighend = true;

	public MyMIDIPlayer(Context context) {
		mContext = context;
		for (int i = 0; i < 88; i++) {
			mSoundExist[i] = -1;
		}
		// At most 8 streams sound at once, all on the music stream.
		mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		mAssetManager = mContext.getAssets();
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Both branches start at index 30. The first covers every key, 30 to 87 and then 0 to 29,
		// while the second loads only 30 to 65.
		if (isHighend) {
			new Thread(new Runnable() {
				public void run() {
					try {
						for (int i = 30; i < 88; i++) {
							synchronized (mSoundExist) {
								if (mSoundExist[i] < 0) {
									mInputFile = mAssetManager.openFd("mysound"
											+ i + ".ogg");
									mSoundPoolArray[i] = mSoundPool.load(mInputFile, 1);
									mSoundExist[i] = 1;
									mInputFile.close();
								}
							}
						}
						for (int i = 0; i < 30; i++) {
							synchronized (mSoundExist) {
								if (mSoundExist[i] < 0) {
									mInputFile = mAssetManager.openFd("mysound"
											+ i + ".ogg");
									mSoundPoolArray[i] = mSoundPool.load(mInputFile, 1);
									mSoundExist[i] = 1;
									mInputFile.close();
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				public void run() {
					try {
						for (int i = 30; i < 66; i++) {
							synchronized (mSoundExist) {
								if (mSoundExist[i] < 0) {
									mInputFile = mAssetManager.openFd("mysound"
											+ i + ".ogg");
									mSoundPoolArray[i] = mSoundPool.load(mInputFile, 1);
									mSoundExist[i] = 1;
									mInputFile.close();
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public void loadSoundSequences(int startIndex, int endIndex) {
		// Unload sounds outside the requested range
		synchronized (mSoundExist) {
			for (int i = 0; i < 88; i++) {
				// An index is unloaded when it is loaded and lies below startIndex or above
				// endIndex. This runs on the caller's thread before the loader thread starts.
				if (mSoundExist[i] > 0 && (i < startIndex | i > endIndex)) {
					mSoundPool.unload(mSoundPoolArray[i]);
					mSoundExist[i] = -1;
				}
			}
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					for (int i = startIndex; i < endIndex; i++) {
						// Already marked indices are skipped, here and in the constructor's loader,
						// so overlapping ranges do not load twice; one index loads at a time.
						synchronized (mSoundExist) {
							if (mSoundExist[i] < 0) {
								mInputFile = mAssetManager.openFd("mysound"
										+ i + ".ogg");
								mSoundPoolArray[i] = mSoundPool.load(mInputFile, 1);
								mSoundExist[i] = 1;
								mInputFile.close();
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	public void loadSoundBackground(Integer[] soundList)
	{
	}

	public void play(int noteIndex, int velocity) {
		List<Integer> listNoteIndex = new ArrayList<Integer>();
		List<Integer> listNoteVelo = new ArrayList<Integer>();
		listNoteIndex.add(noteIndex);
		listNoteVelo.add(velocity);
		playMulti(listNoteIndex, listNoteVelo);
	}

	/**
	 * listNoteVelo is read in step with listNoteIndex, so it needs at least as many entries, and
	 * each note index must lie in 0..87.
	 */
	public void playMulti(List<Integer> listNoteIndex, List<Integer> listNoteVelo) {
		mStreamVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前的媒体音量
		// Scaled to 0..1, then multiplied per note by velocity/127. For example, stream volume 10
		// of max 15 with velocity 64 gives 0.667 * 64 / 127, about 0.34.
		mStreamVolume /= mMaxVolume;
		float volume;

		for (int i = 0; i < listNoteIndex.size(); i++) {
			volume = mStreamVolume * listNoteVelo.get(i) / 127.0f;
			// Priority 1, no loop, normal playback rate.
			mSoundPool.play(mSoundPoolArray[listNoteIndex.get(i)], volume, volume,
					1, 0, 1.0f);
		}
	}
}
