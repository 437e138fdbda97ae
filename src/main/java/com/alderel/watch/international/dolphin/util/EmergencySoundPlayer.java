/*
 * Loads one emergency-call sound into a SoundPool held by a lazily created singleton, and plays
 * sounds by id. init only creates the instance, so it can be called early to give the asynchronous
 * load time to finish before the first playSound.
 */
package com.alderel.watch.international.dolphin.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import vn.masscom.gpskidwatch.R;

public class EmergencySoundPlayer {
    private final SoundPool soundPool;
    private static EmergencySoundPlayer instance;

    private EmergencySoundPlayer(Context c){
        Context applicationContext = c.getApplicationContext();
        // One stream plays at a time on the system stream; the id that load returns is not kept,
        // so callers supply the sound id themselves.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(applicationContext, R.raw.emergency_call, 1);
    }

    public static EmergencySoundPlayer getInstance(Context c) {
        if (instance == null) {
            synchronized (EmergencySoundPlayer.class) {
                if (instance == null) {
                    instance = new EmergencySoundPlayer(c);
                }
            }
        }
        return instance;
    }

    public static void init(Context c) {
        getInstance(c);
    }

    public void playSound(int soundID) {
        // Full volume on both channels, priority 0, loop 0 so it plays once, and rate 1 for normal
        // speed.
        playWithOptions(soundID, 1, 1, 0, 0, 1);
    }

    public void playWithOptions(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate){
        soundPool.play(soundID, leftVolume, rightVolume, priority, loop, rate);
    }
}
