/*
 * Classifies a device as a tablet when its physical screen diagonal is at least six inches.
 */
package com.nordetix.ad.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class SystemUtil {
	public static boolean isTabletDevice(Context context) {
	    WindowManager wm = (WindowManager) context
	            .getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    DisplayMetrics dm = new DisplayMetrics();
	    display.getMetrics(dm);
	 
	    // widthPixels is an int and xdpi a float, so this is float division giving inches.
	    // Example: 1080x1920 px at 480 dpi gives 2.25 and 4 inches, a 4.59-inch diagonal, so not a
	    // tablet.
	    double x = Math.pow((dm.widthPixels / dm.xdpi), 2);
	    double y = Math.pow((dm.heightPixels / dm.ydpi), 2);
	    double diagonalInches = Math.sqrt(x + y);
	 
	    return diagonalInches >= 6;
	}
}
