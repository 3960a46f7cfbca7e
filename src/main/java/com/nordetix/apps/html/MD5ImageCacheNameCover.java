package com.nordetix.apps.html;

import com.nordetix.moreapp.util.RCAppUtils;

/**
 * Names the cache file of an image url by the url's MD5.
 */
public class MD5ImageCacheNameCover implements ImageCacheNameCover {
	@Override
	public String getCoveredName(String url) {
		return RCAppUtils.Md5(url);
	}
}
