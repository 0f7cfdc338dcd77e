/*
 * Plays a pulse tone on each heartbeat, choosing among 101 sound samples by the current SpO2 value
 * and scaling playback by the stream's current volume. Samples load into the SoundPool either in a
 * background task started by the first beat or by calling loadResources directly; beats before
 * loading finishes are silent. A shared preference switches the tone on or off.
 */
package com.dalvono.merlin.library.opengl;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.dalvono.harrier.library.classes.IProtocol;
import com.dalvono.merlin.library.R;

public class HeartBeat extends SoundPool implements IProtocol.HeartBeatListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = "SoundPool";
    public static final String KEY_PREF_SOUND_ON = "pref_sound_on";
    protected static final float ORIGINAL_RATE = 1f;
    protected static final int NO_LOOP = 0;
    protected static final int PULSE_TONE_PRIORITY = 100;

    protected Context mContext;
    protected final int mStreamType;
    protected int mSpO2Value = 0;
    /**
     * One SoundPool sample id per SpO2 value from 0 to 100.
     */
    protected int[] mSoundPoolTable = new int[101];
    protected boolean mIsLoaded = false;
    protected boolean mIsLoading = false;
    protected boolean mIsSoundOn;
    protected final AudioManager mManager;
    protected final int mMaxVolume;

    public HeartBeat(final Context context, int maxStreams, int streamType, int srcQuality) {
        super(maxStreams, streamType, srcQuality);
        mContext = context.getApplicationContext();
        mStreamType = streamType;
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        mIsSoundOn = prefs.getBoolean(KEY_PREF_SOUND_ON, true);
        mManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mManager.getStreamMaxVolume(mStreamType);
    }

    /**
     * Synchronized so that two concurrent callers load the table only once; relies on the 101 raw
     * resources having consecutive ids starting at pb000.
     */
    public synchronized void loadResources() {
        if (!mIsLoaded) {
            mIsLoading = true;
            for (int i = 0; i <= 100; ++i) {
                mSoundPoolTable[i] = load(mContext, R.raw.pb000 + i,
                        PULSE_TONE_PRIORITY);
            }
            mIsLoaded = true;
            mIsLoading = false;
        }
    }

    public void loadResourceAsBackground() {
        new AsyncTask<HeartBeat, Void, Void>() {

            @Override
            protected Void doInBackground(HeartBeat... params) {
                params[0].loadResources();
                return null;
            }
        }.execute(this);
    }

    @Override
    public void beat() {
        // When not loaded and no load is running, a beat starts the background load instead of
        // playing; mIsLoading keeps later beats from starting a second task meanwhile.
        if (mIsLoaded && mIsSoundOn) {
            final int currentSoundVolume = mManager.getStreamVolume(mStreamType);
            if (currentSoundVolume > 0) {
                // Volume is the fraction of the stream's maximum, e.g. level 6 of 15 plays at 0.4
                // on both channels; a muted stream at level 0 plays nothing.
                final float soundVolume = (float) currentSoundVolume
                        / (float) mMaxVolume;
                if (mSpO2Value >= 0) {
                    play(mSoundPoolTable[mSpO2Value], soundVolume,
                            soundVolume, PULSE_TONE_PRIORITY, NO_LOOP,
                            ORIGINAL_RATE);
                }
            }
        } else if (!mIsLoaded && !mIsLoading) {
            loadResourceAsBackground();
        }
    }

    @Override
    public void setSpO2Value(int spo2Value) {
        mSpO2Value = spo2Value;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (KEY_PREF_SOUND_ON.equals(key)) {
            mIsSoundOn = prefs.getBoolean(key, true);
        }
    }
}
