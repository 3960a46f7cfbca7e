/*
 * Treats a device as a tablet when its default display's diagonal is at least six inches, measured
 * from pixel counts and the physical dpi of each axis.
 */
package com.nordetix.adnew.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class SystemUtil {

	/**
	 * 通过密度和屏幕大小判断设备是否是平板
	 * @param context
	 * @return
	 */
	public static boolean isTabletDevice(Context context) {
		WindowManager wm =(WindowManager)
				context.getSystemService(Context.WINDOW_SERVICE);
		Display display =wm.getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Pixels divided by dpi give inches, e.g. 1080 px and 1920 px at 400 dpi give 2.7 in and
		// 4.8 in, so the diagonal is about 5.5 in and the result is false.
		double x = Math.pow(dm.widthPixels /dm.xdpi, 2); //宽度（英寸）的平方
		double y =Math .pow(dm.heightPixels / dm.ydpi, 2); //高度（英寸）的平方
		double screenInches = Math .sqrt(x + y);// 屏幕尺寸  

		return screenInches >= 6;
	}

}
