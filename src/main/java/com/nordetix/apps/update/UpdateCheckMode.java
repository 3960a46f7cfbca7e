package com.nordetix.apps.update;

/**
 * AUTO: the check at start, at most one dialog a day; HAND: the user's own check, always answered.
 */
public enum UpdateCheckMode {
	/**
	 * Only these two values exist, so callers need no other case.
	 */
	AUTO, HAND
}
