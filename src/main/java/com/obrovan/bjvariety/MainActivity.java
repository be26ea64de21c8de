/*
 * Puts a single GameView on the whole screen and routes the options menu to it. The two table
 * items call changeRule, which GameView ignores outside betting. The sound item flips its check
 * mark and stores the result as the "sound" preference.
 */
package com.obrovan.bjvariety;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.obrovan.bjvariety.elements.SoundManager;

public class MainActivity extends Activity {
    private GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sounds are set up before the view is built, since the GameView constructor already plays
        // the shuffle sound.
        SoundManager.setPreferences(this);
        SoundManager.createSounds(this);
        gameView = new GameView(this);
        setContentView(gameView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The "sound" setting defaults to on, as SoundManager.playSound reads it.
        menu.findItem(R.id.menu_sound).setChecked(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sound", true));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_macau:
                gameView.changeRule(RuleManager.RULE_SET_MACAU);
                return true;
            case R.id.menu_manila:
                gameView.changeRule(RuleManager.RULE_SET_MANILA);
                return true;
            case R.id.menu_sound:
                // The check mark is flipped first, so the value stored is the new state.
                item.setChecked(!item.isChecked());
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putBoolean("sound", item.isChecked());
                editor.commit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
