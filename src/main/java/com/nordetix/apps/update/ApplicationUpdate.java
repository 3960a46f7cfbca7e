/*
 * Mutable record of one update check: the offered version code and name, its description, whether
 * the update is forced, and whether it is newer than the installed build.
 */
package com.nordetix.apps.update;

/**
 * Application update information
 */
public interface ApplicationUpdate {
	
	public int getNewVersionCode();
	
	public String getNewVersionName();
	
	public String getVersionDesc();
	
	public boolean isMust();
	
	public void setMust(boolean must);
	
	public boolean hasUpdate();
	
	public void setUpdate(boolean hasUpdate);
	
	public void setVersionDesc(String desc);
	
	public void setNewVersionCode(int newVersionCode);
	
	public void setNewVersionName(String newVersionName);
}
