/*
 * Holds integer codes used to report ad loading time-outs.
 */
package com.nordetix.ad;

/**
 * 广告加载错误码类
 */
public class RCAdErrorCodes {
	/**广告加载超时错误码*/
	public final static int ERROR_OVER_TIME = 1111;
	
	public final static int ERROR_PENDED_OVER_TIME =1112;
}
