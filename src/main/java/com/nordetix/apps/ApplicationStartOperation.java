package com.nordetix.apps;

import android.app.Activity;
import android.content.Context;

/**
 * Start-up tasks for the host app. getApplicationStartOperation always returns a new
 * ApplicationStartOperationDefault.
 */
public abstract class ApplicationStartOperation {

	/**
	 * 获得当前应用的启动操作类
	 * @return
	 */
	public static ApplicationStartOperation getApplicationStartOperation(){
		return new ApplicationStartOperationDefault();
	}
	
	/**
	 * 启动时更新用户信息
	 * @param context
	 */
	public abstract void updateUserInfoFirstTime(Context context);
	
	/**
	 * 启动时创建快捷方式
	 * @param context  上下文
	 * @param stringResDialogMsg  字符串资源
	 * @param resIdIconShortCut icon资源id
	 * @param attention  是否需要询问用户
	 * @param componentName   主activity Name
	 */
	public abstract void createShortcut(Activity context, int stringResDialogMsg, int resIdIconShortCut, boolean attention, String componentName);
	
	/**
	 * 运行所有启动操作
	 * @param activity 上下文
	 * @param stringResDialogMsg 字符串资源
	 * @param resIdIconShortCut icon资源id
	 * @param createShortcut   是否创建shortcut
	 * @param attention  是否需要询问用户
	 * @param componentName   主activity Name
	 */
	public abstract void doAllStartOperation(Activity activity, int stringResDialogMsg, int resIdIconShortCut, boolean createShortcut, boolean attention, String componentName);
}
