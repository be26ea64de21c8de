/*
 * Checks the two uses of shared preferences here: StatisticsManager writes play count, bet total
 * and the no-ad flag so that a new instance reads them back, and initPreferences resets them. The
 * last test checks that SoundManager.playSound plays only while the "sound" setting is on.
 */
package com.obrovan.bjvariety.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;

import com.obrovan.bjvariety.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void statisticsAreStoredReadBackAndCleared() {
        StatisticsManager stats = new StatisticsManager(context);
        stats.updateStatOnGameEnd(ChipPot.GAME_RESULT_WIN, 100);
        stats.updateStatOnGameEnd(ChipPot.GAME_RESULT_LOSE, 50);
        // buyNoAd is static and stores the flag directly, so it shows up in the next instance
        // loaded.
        StatisticsManager.buyNoAd(context);

        StatisticsManager loaded = new StatisticsManager(context);
        loaded.loadFromPreferences();
        assertEquals(2, loaded.getTotalPlayCount());
        // 100 + 50 from the two recorded games.
        assertEquals(150, loaded.getTotalBetPlaced());
        assertTrue(loaded.isNoad());

        loaded.initPreferences();
        assertEquals(0, loaded.getTotalPlayCount());
        assertEquals(0, loaded.getTotalBetPlaced());
        assertFalse(loaded.isNoad());
    }

    @Test
    public void playSoundPlaysOnlyWhileTheSoundSettingIsOn() {
        SoundManager.setPreferences(context);
        SoundManager.createSounds(context);
        // Clears the played list so that only sounds from this test are counted.
        shadowOf(SoundManager.soundPool).clearPlayed();
        SoundManager.playSound(SoundManager.soundWin);
        assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.win));

        // commit writes the setting at once, before playSound reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sound", false).commit();
        SoundManager.playSound(SoundManager.soundPick);
        assertFalse(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.pick));
    }
}
