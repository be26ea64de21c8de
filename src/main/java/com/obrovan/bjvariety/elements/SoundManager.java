/*
 * Loads the game's sound effects into one static SoundPool and plays them while the user's sound
 * preference allows. setPreferences and createSounds must both run before playSound, which reads
 * the stored preferences and the pool and plays the IDs kept in the static fields. Any caller can
 * pass one of these IDs without holding an instance.
 */
package com.obrovan.bjvariety.elements;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.preference.PreferenceManager;

import com.obrovan.bjvariety.R;

public class SoundManager {

    public static int soundShuffle;
    public static int soundPick;
    public static int soundDrop;
    public static int soundCardPick;
    public static int soundCardDrop;
    public static int soundCardOpenSingle;
    public static int soundCardOpenAll;
    public static int soundWin;
    public static int soundBlackJack;
    private static SharedPreferences prefs;
    public static SoundPool soundPool;

    /**
     * Uses the default shared preferences, the same file StatisticsManager reads and clears.
     */
    public static void setPreferences(Context context)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void createSounds(Context activity_context) {
        // The pool and its sound IDs are static, so the sounds are loaded once only.
        if (soundPool != null) {
            return;
        }
        // API 21 and later build the pool with game and sonification attributes; older versions
        // use the legacy constructor with up to five streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }

        // Loading is asynchronous, so playing too early may be silent.
        soundShuffle = soundPool.load(activity_context, R.raw.shuffle, 1);
        soundPick = soundPool.load(activity_context, R.raw.pick, 1);
        soundDrop = soundPool.load(activity_context, R.raw.tick, 1);
        soundCardPick = soundPool.load(activity_context, R.raw.cardpick, 1);
        soundCardDrop = soundPool.load(activity_context, R.raw.carddrop, 1);
        soundCardOpenSingle = soundPool.load(activity_context, R.raw.opensingle, 1);
        soundCardOpenAll = soundPool.load(activity_context, R.raw.openall, 1);
        soundWin = soundPool.load(activity_context, R.raw.win, 1);
        soundBlackJack = soundPool.load(activity_context, R.raw.whistle07, 1);
    }

    public static void playSound(int soundID) {
        // The "sound" key defaults to true, so effects play until the user turns them off; play
        // runs at full volume on both channels, priority 0, no loop and normal rate.
        if(prefs.getBoolean("sound",true))
            soundPool.play(soundID, 1, 1, 0, 0, 1);
    }
}
