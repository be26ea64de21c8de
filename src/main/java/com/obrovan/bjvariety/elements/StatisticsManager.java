/*
 * Keeps play statistics and an ad-removal flag in the default shared preferences and mirrors them
 * in fields. loadFromPreferences must run first to fill the fields, because updateStatOnGameEnd
 * increments the in-memory counts and writes them back; before loading they start at 0. The
 * setters change only memory, and no method here writes the win, push, lose, earned or loss
 * counts.
 */
package com.obrovan.bjvariety.elements;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StatisticsManager {

    private int totalPlayCount;
    private int totalWinCount;
    private int totalPushCount;
    private int totalLoseCount;
    private int totalBetPlaced;
    private int totalEarned;
    private int totalLoss;
    private boolean noad;

    Context mContext;

    public StatisticsManager(Context context)
    {
        mContext = context;
    }

    public void initPreferences()
    {
        // Clears every key in the default preferences file, including the "sound" setting
        // SoundManager reads and the ad-removal flag, then reloads so all fields return to 0 and
        // false.
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        prefEditor.clear();
        // commit writes synchronously, so the reload that follows already sees the cleared file.
        prefEditor.commit();
        loadFromPreferences();
    }
    
    public void loadFromPreferences()
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        totalPlayCount = prefs.getInt("totalplaycount",0);
        totalWinCount = prefs.getInt("totalwincount",0);
        totalPushCount = prefs.getInt("totalpushcount",0);
        totalLoseCount = prefs.getInt("totallosecount",0);
        totalBetPlaced = prefs.getInt("totalbetplaced",0);
        totalEarned = prefs.getInt("totalearned",0);
        totalLoss = prefs.getInt("totalloss",0);
        setNoad(prefs.getBoolean("noad",false));

    }

    /**
     * Static, so it writes the flag without touching any instance; an existing manager's noad
     * field keeps its old value until loadFromPreferences runs again.
     */
    public static void buyNoAd(Context context)
    {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putBoolean("noad",true);
        prefsEditor.commit();
    }

    public void updateStatOnGameEnd(int result,int betAmount)
    {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        // Adds one game and the bet to the totals, then stores only these two keys; a play count
        // of 9 and total of 200 with a bet of 50 store 10 and 250.
        totalPlayCount++;
        totalBetPlaced += betAmount;
        //TODO: total earned/loss가 계산되어야함.
        prefsEditor.putInt("totalplaycount",totalPlayCount);
        prefsEditor.putInt("totalbetplaced",totalBetPlaced);
        prefsEditor.commit();
    }

    public int getTotalPlayCount() {
        return totalPlayCount;
    }

    public void setTotalPlayCount(int totalPlayCount) {
        this.totalPlayCount = totalPlayCount;
    }

    public int getTotalWinCount() {
        return totalWinCount;
    }

    public void setTotalWinCount(int totalWinCount) {
        this.totalWinCount = totalWinCount;
    }

    public int getTotalPushCount() {
        return totalPushCount;
    }

    public void setTotalPushCount(int totalPushCount) {
        this.totalPushCount = totalPushCount;
    }

    public int getTotalLoseCount() {
        return totalLoseCount;
    }

    public void setTotalLoseCount(int totalLoseCount) {
        this.totalLoseCount = totalLoseCount;
    }

    public int getTotalBetPlaced() {
        return totalBetPlaced;
    }

    public void setTotalBetPlaced(int totalBetPlaced) {
        this.totalBetPlaced = totalBetPlaced;
    }

    public int getTotalEarned() {
        return totalEarned;
    }

    public void setTotalEarned(int totalEarned) {
        this.totalEarned = totalEarned;
    }

    public int getTotalLoss() {
        return totalLoss;
    }

    public void setTotalLoss(int totalLoss) {
        this.totalLoss = totalLoss;
    }

    public boolean isNoad() {
        return noad;
    }

    public void setNoad(boolean noad) {
        this.noad = noad;
    }
}
