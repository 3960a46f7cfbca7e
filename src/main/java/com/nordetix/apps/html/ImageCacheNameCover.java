package com.nordetix.apps.html;

/**
 * Names the cache file of an image url.
 */
public interface ImageCacheNameCover {
	String getCoveredName(String url);
}
