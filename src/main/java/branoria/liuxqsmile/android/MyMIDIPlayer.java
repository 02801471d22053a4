/*
 * Plays piano notes by key index 0 to 89 from 18 recorded samples loaded into a SoundPool that
 * mixes up to eight streams. The constructor loads mysound2, mysound7, ... mysound87 from assets.
 * It maps each index to a sample and a playback rate, shifting up to two semitones either way.
 * playMulti starts one stream per listed note, scaled by velocity and the current music volume.
 */
package branoria.liuxqsmile.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.List;

public class MyMIDIPlayer {

    Context mContext;
    private SoundPool mSoundPool;
    /**
     * Sound IDs returned by SoundPool.load, one per sample; only the first 18 slots are filled.
     */
    private int[] mSoundPoolArray = new int[30];
    /**
     * Per key index, the playback rate and the sample slot it uses.
     */
    private float[] mSoundSpeed = new float[90];
    private int[] mSoundIndex = new int[90];

    private float mMaxVolume;
    AssetManager mAssetManager;
    AssetFileDescriptor mInputFile;
    private float mStreamVolume;
    private AudioManager mAudioManager;

    public MyMIDIPlayer(Context context) {
        mContext = context;
        mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        mAssetManager = mContext.getAssets();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // each sample covers five notes, played at shifted speeds
        int i;
        int centreIndex;
        // Rates are powers of the semitone ratio, about 2^(1/12).
        float speed0 = 0.89094716f; // 1.05946309^(-2)
        float speed1 = 0.9439f; //1.05946309^(-1)
        float speed2 = 1;
        float speed3 = 1.05946f;  // 1.05946309
        float speed4 = 1.1224556f; // 1.05946309^2
        try {
            for (i = 0; i < 18; i++) {
                // Sample centreIndex is the centre of indexes centreIndex-2 to centreIndex+2: index
                // 9 uses mysound7 at rate 1.1224556.
                centreIndex = 2 + i * 5;
                mSoundSpeed[centreIndex - 2] = speed0;
                mSoundSpeed[centreIndex - 1] = speed1;
                mSoundSpeed[centreIndex] = speed2;
                mSoundSpeed[centreIndex + 1] = speed3;
                mSoundSpeed[centreIndex + 2] = speed4;
                mSoundIndex[centreIndex - 2] = i;
                mSoundIndex[centreIndex - 1] = i;
                mSoundIndex[centreIndex] = i;
                mSoundIndex[centreIndex + 1] = i;
                mSoundIndex[centreIndex + 2] = i;
                // An IOException stops the loop, so later samples stay unloaded and their IDs stay
                // 0.
                mInputFile = mAssetManager.openFd("mysound" + centreIndex + ".ogg");
                mSoundPoolArray[i] = mSoundPool.load(mInputFile, 1);
                mInputFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both lists must have the same length, with indexes from 0 to 89. Volume is velocity / 127
     * times the music stream volume as a fraction of its maximum: velocity 127 at volume 10 of 15
     * gives about 0.67 on both channels. Each stream plays once, at priority 1.
     */
    public void playMulti(List<Integer> listNoteIndex, List<Integer> listNoteVelo) {
        mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mStreamVolume = mStreamVolume / mMaxVolume;
        for (int i = 0; i < listNoteIndex.size(); i++) {
            float volume = listNoteVelo.get(i) * mStreamVolume / 127;
            float speed = mSoundSpeed[listNoteIndex.get(i)];
            int soundIndex = mSoundIndex[listNoteIndex.get(i)];
            mSoundPool.play(mSoundPoolArray[soundIndex], volume, volume, 1, 0, speed);
        }
    }
}
