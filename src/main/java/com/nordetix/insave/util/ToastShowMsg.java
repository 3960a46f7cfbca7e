/*
 * Shows short toasts from a string or a string resource id.
 */
package com.nordetix.insave.util;

import android.content.Context;
import android.widget.Toast;

public class ToastShowMsg {

/**
 * 普通Toast
 */
	public static void show(Context c,String str){
	 Toast toast=Toast.makeText(c, str,Toast.LENGTH_SHORT);
	 
     toast.show();
  }
	
	/**
	 * An unknown id throws Resources.NotFoundException.
	 */
	public static void showint(Context c,int id){
		 Toast toast=Toast.makeText(c,id,Toast.LENGTH_SHORT);
		 
	     toast.show();}
}
