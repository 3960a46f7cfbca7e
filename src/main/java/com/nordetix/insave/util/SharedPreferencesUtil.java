/*
 * Reads and writes a few flags, counters and a timestamp in the private preferences file
 * instasaveinfo. Each setter commits synchronously before returning. Each getter falls back to
 * false or 0 when its key was never written.
 */
package com.nordetix.insave.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private SharedPreferences sp;


    public SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences("instasaveinfo", Context.MODE_PRIVATE);
    }
    public void setIntentFlag(boolean flag){
    	SharedPreferences.Editor et = sp.edit();
		et.putBoolean("intentFlag", flag);
		et.commit();
    }
	public boolean getIntentFlag(){
		return sp.getBoolean("intentFlag", false);
    }
	public void setInt(int position){
    	SharedPreferences.Editor et = sp.edit();
		et.putInt("position", position);
		et.commit();
    }
	public int getInt(){
		return sp.getInt("position", 0);
    }
	/**
	 * Stored under the key "count".
	 */
	public void setNumber(int number){
    	SharedPreferences.Editor et = sp.edit();
		et.putInt("count", number);
		et.commit();
    }
	public int getNumber(){
		return sp.getInt("count", 0);
    }
	/**
	 * Only ever stores true. This class has no method that clears the flag.
	 */
	public void setShowDialog(){
    	SharedPreferences.Editor et = sp.edit();
		et.putBoolean("showDialog", true);
		et.commit();
    }
	public boolean getShowDialog(){
		
		return sp.getBoolean("showDialog", false);
    }
	/**
	 * Sets showHelpPop to true, which getShowHelpPop returns from then on.
	 */
	public void showHelpPop(){
    	SharedPreferences.Editor et = sp.edit();
		et.putBoolean("showHelpPop", true);
		et.commit();
    }
	public boolean getShowHelpPop(){
		
		return sp.getBoolean("showHelpPop", false);
    }
	public void setLongTime(long time){
    	SharedPreferences.Editor et = sp.edit();
		et.putLong("currcenttime", time);
		et.commit();
    }
	public long  getLongTime(){
		
		return sp.getLong("currcenttime", 0L);
    }

	
}
